create table if not exists t_gai_chat_info (fid bigint primary key, fuserid bigint, fassistantid bigint,
    fsessionid varchar, fchatsessionid varchar);
create table if not exists t_gai_chat_item (fid bigint primary key, fchatinfoid bigint, ftype int,
    fcontent_tag varchar, ftime bigint);
create table if not exists t_gai_text_chunk (fid bigint primary key, frepoid bigint, ffileid bigint, fpageid int,
    forder int, fsource varchar, fbusinessid bigint, ftitle varchar, furl varchar, fstatus varchar,
    fcontent_tag varchar, fcode_content_tag varchar, fstrigtotal int);
create table if not exists t_gai_gpt_assistant_config (fid bigint primary key, fpicture varchar, fname varchar,
    fintroduce varchar, fprompt bigint, fopeningspeech varchar, fpersona varchar);

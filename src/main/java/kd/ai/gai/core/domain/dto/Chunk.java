/*
 * A piece of a file's text in a knowledge repository, with its position and origin.
 */
package kd.ai.gai.core.domain.dto;

/**
 * The five-argument constructor sets only the ids and the position, leaving the texts null and
 * businessId 0, which is the shape ChunkServiceTest expects from getSimpleChunkByIds; the longer
 * one chains to it and fills the rest.
 */
public class Chunk {

    /**
     * The stored row's id; Example and the tests build new chunks with id 0 before inserting them.
     */
    private final long id;
    private final long repositoryId;
    private final long fileId;
    private final int page;
    private final int order;
    /**
     * There are no setters, so these fields change only in the full constructor.
     */
    private String chunk;
    /**
     * ChunkServiceTest expects a blank kdCode to come back as null after a store and a read.
     */
    private String kdCode;
    private long businessId;
    private String title;
    private String url;
    private String source;

    public Chunk(long id, long repositoryId, long fileId, int page, int order) {
        this.id = id;
        this.repositoryId = repositoryId;
        this.fileId = fileId;
        this.page = page;
        this.order = order;
    }

    public Chunk(long id, long repositoryId, long fileId, int page, int order, String chunk, String kdCode,
                 long businessId, String title, String url, String source) {
        this(id, repositoryId, fileId, page, order);
        this.chunk = chunk;
        this.kdCode = kdCode;
        this.businessId = businessId;
        this.title = title;
        this.url = url;
        this.source = source;
    }

    public long getId() {
        return id;
    }

    public long getRepositoryId() {
        return repositoryId;
    }

    public long getFileId() {
        return fileId;
    }

    public int getPage() {
        return page;
    }

    public int getOrder() {
        return order;
    }

    public String getChunk() {
        return chunk;
    }

    public String getKdCode() {
        return kdCode;
    }

    public long getBusinessId() {
        return businessId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }
}

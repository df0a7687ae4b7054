/*
 * An assistant's configuration: display texts, picture URL, id and the id of its prompt.
 */
package kd.ai.gai.core.domain.dto;

/**
 * A mutable bean whose fields Example and the tests fill through setters after construction, so a
 * field never set stays null, or 0 for promptId.
 */
public class Assistant {

    /**
     * Boxed, so it stays null until set; the built-in assistant that AssistantServiceTest reads
     * back has id 10000.
     */
    private Long id;
    private long promptId;
    private String name;
    /**
     * Either a full URL or a site-relative path: AssistantServiceTest expects the domain context
     * URL in front for a configured assistant and a bare path for the built-in one.
     */
    private String picture;
    private String introduce;
    private String openingSpeech;
    private String persona;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPromptId() {
        return promptId;
    }

    public void setPromptId(long promptId) {
        this.promptId = promptId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getOpeningSpeech() {
        return openingSpeech;
    }

    public void setOpeningSpeech(String openingSpeech) {
        this.openingSpeech = openingSpeech;
    }

    public String getPersona() {
        return persona;
    }

    public void setPersona(String persona) {
        this.persona = persona;
    }
}

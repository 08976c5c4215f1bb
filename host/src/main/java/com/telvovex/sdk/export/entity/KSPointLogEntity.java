package com.telvovex.sdk.export.entity;

/**
 * A game log entry; gameLog fills in its type.
 */
public class KSPointLogEntity extends KSBaseEntity {
    private String type;
    private String eventId;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public enum NoxLogType {
        EVENT, ERROR, PAY
    }
}

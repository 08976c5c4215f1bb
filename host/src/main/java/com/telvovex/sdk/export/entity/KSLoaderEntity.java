package com.telvovex.sdk.export.entity;

/**
 * The plugin version the loader check found, and where it lies.
 */
public class KSLoaderEntity extends KSBaseEntity {
    private String version;
    private String path;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

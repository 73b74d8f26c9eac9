/*
 * Holds the same fields as the columns of DbHelper's thread_info table. Getters and setters do no
 * checking.
 */
package com.bravonor.adsdk.bean;

/** One download thread of a file: its byte range, bytes done and whether it is running. */
public class ThreadInfo {
    private int id;
    private String url;
    private long start;
    private long end;
    private long finished;
    /**
     * An int flag rather than a boolean, matching the integer column. Its values come from
     * callers.
     */
    private int downing;

    /**
     * Leaves every field zero or null, for callers that fill it through setters.
     */
    public ThreadInfo() {
    }

    public ThreadInfo(int id, String url, long start, long end, long finished, int downing) {
        this.id = id;
        this.url = url;
        this.start = start;
        this.end = end;
        this.finished = finished;
        this.downing = downing;
    }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public long getStart() { return start; }

    public void setStart(long start) { this.start = start; }

    public long getEnd() { return end; }

    public void setEnd(long end) { this.end = end; }

    public long getFinished() { return finished; }

    public void setFinished(long finished) { this.finished = finished; }

    public int getDowning() { return downing; }

    public void setDowning(int downing) { this.downing = downing; }
}

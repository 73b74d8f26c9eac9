/*
 * Mutable record for one network error row, carried between NetworkErrorDb and its callers. Fields
 * are public and also reachable through getters and setters. NetworkErrorDb.toValues reads them
 * through the getters and fromCursor fills them through the setters. A new column therefore needs
 * a field, an accessor pair and both mappings.
 */
package app.netlog;

/**
 * 记录网络错误信息时候的结构体
 */
public class NetworkErrorInfo {
    /**
     * Assigned by the database. It stays 0 on new records, since toValues never writes it, and is
     * set only when fromCursor reads a row back.
     */
    public long id;
    public int type;

    //time
    public long time;

    //error information
    public String cause;
    public String errMsg;

    //network information
    public String networkStatus;

    //request
    public String requestUrl;
    public String requestBody;
    public String requestMethod;

    //response
    public int responseCode;
    public String responseBody;

    /**
     * Backs the failed_cause column rather than a column named cause.
     */
    public String getCause() {
        return cause;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public long getId() {
        return id;
    }

    public String getNetworkStatus() {
        return networkStatus;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getResponseBody() {
        return responseBody;
    }

    /**
     * 0 when never set, and toValues stores that 0 as is.
     */
    public int getResponseCode() {
        return responseCode;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNetworkStatus(String networkStatus) {
        this.networkStatus = networkStatus;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public String toString() {
        // Prints both bodies in full, and quotes responseCode like the string fields.
        return "NetworkErrorInfo{" +
                "id=" + id +
                ", type=" + type +
                ", time=" + time +
                ", cause='" + cause + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", networkStatus='" + networkStatus + '\'' +
                ", requestUrl='" + requestUrl + '\'' +
                ", requestBody='" + requestBody + '\'' +
                ", requestMethod='" + requestMethod + '\'' +
                ", responseCode='" + responseCode + '\'' +
                ", responseBody='" + responseBody + '\'' +
                '}';
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }
}

/*
 * Result base with a success flag defaulting to false and a message defaulting to empty; its
 * accessors are private, so other classes use the public fields.
 */
package data.report.model;

public class BaseResult {
    public boolean success = false;
    public String message = "";

    private void setMessage(String message) {
        this.message = message;
    }

    private void setSuccess(boolean success) {
        this.success = success;
    }

    private boolean isSuccess() {
        return this.success;
    }

    private String getMessage() {
        return this.message;
    }

}

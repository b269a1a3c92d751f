/*
 * Keeps one error state per instance, made of an id, a message and an optional throwable.
 * Subclasses write it through the protected setError overloads, and callers read it through the
 * ErrorHandlerImpl queries. An error exists whenever the id differs from NO_ERROR, whatever the
 * message holds.
 */
package com.ixroren.framework;

/**
 * ErrorHandler is an abstract base class for Error handling
 */
public abstract class ErrorHandler implements ErrorHandlerImpl {

  private int errorId = NO_ERROR;
  private String errorMessage = null;
  private Throwable exception = null;

  @Override
  public Boolean isError() {
    return getErrorId() != NO_ERROR;
  }

  @Override
  public Boolean isException() {
    return getException() != null;
  }

  @Override
  public void clearError() {
    // Resetting all three fields together leaves both isError and isException false afterwards.
    setError(NO_ERROR, null, null);
  }

  @Override
  public Integer getErrorId() {
    return errorId;
  }

  protected void setErrorId(int errorId) {
    this.errorId = errorId;
  }

  @Override
  public String getErrorMessage() {
    return errorMessage;
  }

  protected void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  protected void setError(int errorId, String errorMessage) {
    setErrorId(errorId);
    setErrorMessage(errorMessage);
  }

  protected void setError(int errorId, String errorMessage, Throwable e) {
    setErrorId(errorId);
    setErrorMessage(errorMessage);
    setException(e);
  }

  protected void setError(int errorId, Exception e) {
    setErrorId(errorId);
    // A null exception records an empty message instead of null.
    setErrorMessage(e == null ? "" : e.getMessage());
    setException(e);
  }

  @Override
  public Throwable getException() {
    return exception;
  }

  protected void setException(Throwable exception) {
    this.exception = exception;
  }

}

/*
 * Keeps an error state made of an id, a message and an optional throwable, next to what it
 * inherits from LogHandler. Subclasses write that state through the protected setError overloads,
 * and callers read it through the ErrorHandlerImpl methods. Any id other than NO_ERROR marks an
 * error.
 */
package com.ixroren.framework;

/**
 * ErrorLogHandler is an abstract base class for Error and
 * Log handling
 */
public abstract class ErrorLogHandler extends LogHandler implements ErrorHandlerImpl {

  private int errorId = NO_ERROR;
  private String errorMessage = null;
  private Throwable throwable = null;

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
    // Null message and throwable are cleared together with the id, so isException becomes false as
    // well.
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

  protected void setError(int errorId, String errorMessage, Throwable t) {
    setErrorId(errorId);
    setErrorMessage(errorMessage);
    setException(t);
  }

  protected void setError(int errorId, Throwable t) {
    setErrorId(errorId);
    // Without a throwable the message becomes empty; otherwise it takes the throwable's own
    // message, which may itself be null.
    setErrorMessage(t == null ? "" : t.getMessage());
    setException(t);
  }

  @Override
  public Throwable getException() {
    return throwable;
  }

  protected void setException(Throwable t) {
    throwable = t;
  }

}

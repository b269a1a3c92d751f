package com.ixroren.framework;

/**
 * ErrorHandlerImpl is an interface for Error handling
 * Default Error Constants
 */
public interface ErrorHandlerImpl {

  /**
   * Holds the id meaning no error. Any other id makes isError true, and clearError restores this
   * value.
   */
  Integer NO_ERROR = 0;

  /**
   * Check if errorHandler has error
   *
   * @return true if error ID <> NO_ERROR
   */
  Boolean isError();

  /**
   * Check if errorHandler has exception
   *
   * @return true if exception is available, else false
   */
  Boolean isException();
  
  /**
   * Clear error ID and message
   */
  void clearError();

  /**
   * Get the errorHandler error Id
   * @return the errorId (0 if no error)
   */
  Integer getErrorId();

  /**
   * Get the errorHandler error message
   * @return the error Message
   */
  String getErrorMessage();

  /**
   * Get the exception associated with errorHandler error
   * @return the exception
   */
  Throwable getException();

}

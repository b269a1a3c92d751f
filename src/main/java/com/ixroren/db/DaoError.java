/*
 * Maps integer error codes to fixed labels through a static table that is built once when the
 * class loads.
 */
package com.ixroren.db;

import java.util.HashMap;
import java.util.Map;

public class DaoError {

  public static final Integer E_NONE = 0;
  public static final Integer E_UNKNOWN = 1;
  public static final Integer E_PERSISTENCE = 2;

  private static final Map<Integer, String> ERRORS = new HashMap<Integer, String>() {{
    put(E_NONE, "No Error");
    put(E_UNKNOWN, "Unknown Error");
    put(E_PERSISTENCE, "Persistence Error");
  }};

  public static String getErrorLabel(int errorId) {
    // This fallback applies to codes that have no entry, e.g. 7 gives "Unknown Status Label[7]".
    String label = "Unknown Status Label[" + errorId + "]";
    if (ERRORS.containsKey(errorId)) {
      label = ERRORS.get(errorId);
    }
    return label;
  }

}

package com.ixroren.commons.lang3.builder;

import com.ixroren.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The <code>MQCToStringStyle</code> extends <code>ToStringStyle</code>.
 * Dates and calendars are written as ISO-8601 timestamps.
 *
 */
public class MQCToStringStyle extends ToStringStyle {

  /**
   * Creates a <code>MQCToStringStyle</code>.
   *
   * @see MQCToStringStyle#MQC_STYLE
   */
  MQCToStringStyle() {
    super();
  }

  protected void appendDetail(StringBuffer buffer, String fieldName, Object value) {
    if (value instanceof Calendar) {
      Calendar calendar = (Calendar) value;
      buffer.append((new SimpleDateFormat(DateUtils.ISO_FORMAT)).format(calendar.getTime()));
    } else if (value instanceof Date) {
      Date date = (Date) value;
      buffer.append((new SimpleDateFormat(DateUtils.ISO_FORMAT)).format(date));
    } else {
      super.appendDetail(buffer, fieldName, value);
    }
  }

  /**
   * The shared <code>MQCToStringStyle</code> instance.
   *
   */
  public static final ToStringStyle MQC_STYLE = new MQCToStringStyle();

  /**
   * Ensure <code>Singleton</code> after serialization.
   *
   * @return the singleton
   */
  private Object readResolve() {
    return MQCToStringStyle.MQC_STYLE;
  }
}

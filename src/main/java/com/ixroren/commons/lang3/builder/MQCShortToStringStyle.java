package com.ixroren.commons.lang3.builder;

import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The <code>MQCShortToStringStyle</code> is the <code>MQCToStringStyle</code>
 * with the short class name prefix (as <code>ToStringStyle.SHORT_PREFIX_STYLE</code>).
 * Dates and calendars are written as ISO-8601 timestamps.
 *
 */
public class MQCShortToStringStyle extends MQCToStringStyle {

  /**
   * Creates a <code>MQCShortToStringStyle</code>.
   *
   * @see MQCShortToStringStyle#MQC_SHORT_PREFIX_STYLE
   */
  MQCShortToStringStyle() {
    super();
    this.setUseShortClassName(true);
    this.setUseIdentityHashCode(false);
  }

  /**
   * The shared <code>MQCShortToStringStyle</code> instance.
   *
   */
  public static final ToStringStyle MQC_SHORT_PREFIX_STYLE = new MQCShortToStringStyle();
}

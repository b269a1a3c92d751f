/*
 * Supplies replacement text for each token that MQCTokenReplacingReader finds.
 */
package com.ixroren.mqc.util;

public interface MQCTokenResolver
{
	public String resolveToken(String strToken);
}

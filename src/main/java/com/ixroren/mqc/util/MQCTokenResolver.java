package com.ixroren.mqc.util;

/**
 * The interface <code>TokenResolver</code> is needed for resolving strings.
 *
 * <pre>
 *   A string can be searched for predifined strings to be replaced by
 *   another string, see
 *   {@link MQCTokenReplacingUtil#replaceString(MQCTokenResolver, String)}.
 *   The replacement is the string that was resolved by the
 *   <code>TokenResolver</code>. This interface shall be implemented
 *   by the application
 * </pre>
 *
 *
 * @see MQCTokenReplacingUtil#replaceString(MQCTokenResolver, String)
 *
 */
public interface MQCTokenResolver extends MQCPublicApi
{
	/**Resolve a given token, that is use the given name to return an
	 * appropriate string.
	 * If for some reason you don't have a string for the given token, do not
	 * return 'null'. Instead return an empty string.
	 *
	 * @param token string to be resolved
	 * @return string for replacement
	 */
    String resolveToken (String token);
}

package com.ixroren.util;

/**
 * Holds text as a String, as raw bytes, or both. Each form is converted from the other only when
 * it is asked for.
 */
public class XString {

	/**
	 * This constant defines default string size.
	 */
	private static final int DEFAULT_STRING_SIZE = 1024/32;

	/**
	 * This variable contains string represented using Java language encoding.
	 */
	private String m_strData;

	/**
	 * This variable contains string raw data.
	 */
	private byte[] m_pData;

	/**
	 * This variable contains string size.
	 */
	private int m_iDataSize;

	/**
	 * Constructor.
	 */
	public XString() {
		// The default buffer is 1024/32 = 32 bytes.
		this(DEFAULT_STRING_SIZE);
	}

	/**
	 * Constructor.
	 * @param buf_size buffer size
	 */
	public XString(int buf_size) {
		m_pData = new byte[buf_size];
		m_strData = null;
		m_iDataSize = 0;
	}

	/**
	 * Constructor.
	 * @param str string with Unicode encoding
	 */
	public XString(String str) {
		m_pData = null;
		m_strData = null;
		m_iDataSize = 0;

		/* Initialize using specified string */
		setString(str);
	}

	/**
	 * Constructor.
	 * @param str raw string data
	 */
	public XString(byte[] str) {
		this(str, str.length);
	}

	/**
	 * Constructor.
	 * @param str raw string data
	 * @param size raw data size
	 */
	public XString(byte[] str, int size) {
		m_pData = null;
		m_strData = null;
		m_iDataSize = 0;

		/* Initialize using specified string */
		setData(str, 0, size);
	}

	/**
	 * This method sets the string value, dropping the raw data if the value changed.
	 */
	public void setString(String str) {
		if (!StringUtils.compareStrings(str, m_strData)) {

			/* Store data */
			m_strData = str;
			m_iDataSize = 0;
			// getBytes re-encodes only when m_pData is null, so the old bytes must be dropped
			// here.
			m_pData = null;
		}
	}

	/**
	 * This method marks the raw buffer as updated with the specified data size.
	 */
	public void bufferUpdated(int data_size) {

		/* Store data */
		m_strData = null;
		// Clears the string so toString decodes the new bytes. data_size must not exceed the
		// buffer length.
		m_iDataSize = data_size;
	}

	/**
	 * This method copies the specified raw data.
	 */
	public void setData(byte[] buf, int pos, int len) {

		/* Try to compare original data with new data */
		byte[] pData = getBytes();
		// This also encodes a value held only as a string, so the comparison sees the current
		// content.
		int	   iDataSize = getBytesSize();
		if (pData != null && iDataSize == len &&
			ArrayUtil.compareArrays(buf, pos, len, pData, 0, iDataSize)) {

			/* Data was not changed, so simply exit */
			return;

		} else {

			/* Check if allocated buffer is big enough */
			if (m_pData == null || m_pData.length < len) {
				// The buffer only grows, and a larger one is reused, so m_pData.length can exceed
				// m_iDataSize. For example, a 32-byte buffer can hold 10 valid bytes.
				m_pData = SystemUtil.createByteBuffer(len);
			}

			/* Copy data */
			System.arraycopy(buf, pos, m_pData, 0, len);
			m_strData = null;
			m_iDataSize = len;
		}
	}

	/**
	 * This method copies the specified raw data.
	 */
	public void setData(byte[] buf) {
		setData(buf, 0, buf.length);
	}

	/**
	 * This method returns raw data, converting the string if necessary.
	 */
	public byte[] getBytes() {

		/* Convert to bytes if necessary */
		if (m_pData == null && m_strData != null) {
			// Uses the platform default charset, the same one toString decodes with.
			m_pData = m_strData.getBytes();
			m_iDataSize = m_pData.length;
		}

		// Returns the internal array, which may be longer than its content. Only the first
		// getBytesSize() bytes are valid. Null when neither form is set.
		return m_pData;
	}

	/**
	 * This method returns raw data size.
	 */
	public int getBytesSize() {
		getBytes();
		return m_iDataSize;
	}

	/**
	 * This method returns the string, converting raw data if necessary.
	 */
	public String toString() {
		if (m_strData == null) {
			byte[] pData = getBytes();
			int	   iDataSize = getBytesSize();

			/* Convert to string if necessary */
			if (pData != null) {
				// Decodes only the valid bytes, using the platform default charset.
				m_strData = new String(pData, 0, iDataSize);
			}
		}
		return m_strData;
	}

	/**
	 * This method compares two object.
	 */
	public boolean isEqual(XString compStr) {
		return ArrayUtil.compareArrays(
			getBytes(), getBytesSize(), compStr.getBytes(), compStr.getBytesSize());
	}

	/**
	 * This method compares two object.
	 */
	public boolean isEqual(String compStr) {
		return StringUtils.compareStrings(toString(), compStr);
	}

	/**
	 * This method copies data of another string.
	 */
	public void copy(XString compStr) {
		setData(compStr.getBytes(), 0, compStr.getBytesSize());
	}
}

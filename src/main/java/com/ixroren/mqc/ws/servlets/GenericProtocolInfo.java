package com.ixroren.mqc.ws.servlets;

import com.ixroren.mqc.util.DateTimeUtil;
import com.ixroren.mqc.util.IntegerUtil;
import com.ixroren.util.StringUtils;
import com.ixroren.util.XString;
import com.ixroren.util.log.MqcLogger;
import com.ixroren.util.net.IPAddressUtil;
import com.ixroren.util.net.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import org.w3c.dom.Element;

/**
 * Generic Protocol Information Object. This is a generic accessor for
 * protocol information objects.  This is a simple object for storing
 * and transfering information between protocol layers that do not know
 * anything about each other.
 *
 */
public class GenericProtocolInfo {
	/** Version property key. */
	private static final String PROP_VERSION = "VERSION";

	/*
	 * Stream Types
	 */
	/** String. */
	private static final int ATTR_TYPE_STRING = 1;
	/** Integer. */
	private static final int ATTR_TYPE_INTEGER = 2;
	/** Long Type. */
	private static final int ATTR_TYPE_LONG = 3;
	/** Boolean. */
	private static final int ATTR_TYPE_BOOLEAN = 4;
	/** Protocol Information. */
	private static final int ATTR_TYPE_INFO = 5;
	/** Password Type. */
	private static final int ATTR_TYPE_PASSWORD = 6;
	/** Vector Of Info Objects. */
	private static final int ATTR_TYPE_LIST = 7;
	/** Double. */
	private static final int ATTR_TYPE_DOUBLE = 8;
	/** Address. */
	private static final int ATTR_TYPE_ADDRESS = 9;
	/** DateTime. */
	private static final int ATTR_TYPE_DATE = 10;
	/** Byte Array. */
	private static final int ATTR_TYPE_BYTEARRAY = 11;

	/** Stream Helper. */
	private final StreamUtil m_pStreamUtil = new StreamUtil();


	//
	// S t a t e   F u c t i o n s
	//

	/** Clear All Elements. */
	public void clear() {
		clearElts();
	}


	//
	// C o p y   F u n c t i o n s
	//

	/**
	 * Remove an element attribute from this info object.
	 * @param strKey	-	Key To Remove.
	 */
	public void removeAttribute(final String strKey) {
		setAttributeValue(strKey, null);
	}

	/**
	 * Persistence copy routine.
	 * @param pInfo		-	Info Object To Copy To This Info Object.
	 */
	public void copy(final GenericProtocolInfo pInfo) {
		// copy attributes
		Vector<_AttrElt> pAttrList = pInfo.getAttributeList();		//NT
		synchronized (pAttrList) {
			int iCount = pAttrList.size();
			for (int i = 0; i < iCount; ++i) {
				_AttrElt pElt = pAttrList.elementAt(i);
				if (pElt.isVisible() && pElt.getValue() instanceof XString)	{ setAttribute(pElt.getKey().toString(), pElt.getValue().toString()); }
				else if (pElt.isVisible())	{ setAttributeValue(pElt.getKey().toString(), pElt.getValue()); }
			}
		}
	}


	//
	// V e r s i o n   F u n c t i o n s
	//

	/**
	 * Set version of this info block.
	 * This is a simple string.
	 * This version is a label used to identify the function use
	 * of this info block.
	 *
	 * @param strVersion	-	New Version.
	 */
	public void setVersion(final String strVersion) {
		setAttribute(PROP_VERSION, strVersion);			//NT
	}

	/**
	 * Return the version of this info block.
	 *
	 * @return String.
	 */
	public String getVersion() {
		return getAttribute(PROP_VERSION);		//NT
	}


	//
	//  A t t r i b u t e   A c c e s s   F u n c t i o n s
	//

	/**
	 * Attribute (Object) accessor function.
	 *
	 * @param strKey	-	Attribute Key.
	 * @return Object
	 */
	public Object getAttributeObject(final String strKey) {
		return getAttributeValue(strKey);		//NT
	}

	/**
	 * Set attribute (Object) to the appropriate element.
	 *
	 * @param strKey
	 * @param pValue
	 */
	public void setAttributeObject(final String strKey, final Object pValue) {
		if (pValue != null)	{
			if (pValue instanceof String)		{ setAttribute(strKey, (String)pValue); }	//NT
			else if (pValue instanceof Long)		{ setAttribute(strKey, ((Long)pValue).longValue()); }	//NT
			else if (pValue instanceof Integer)		{ setAttribute(strKey, ((Integer)pValue).intValue()); }	//NT
			else if (pValue instanceof Boolean)		{ setAttribute(strKey, ((Boolean)pValue).booleanValue()); }	//NT
			else if (pValue instanceof GenericProtocolInfo)	{ setAttribute(strKey, (GenericProtocolInfo)pValue); }		//NT
			else if (pValue instanceof byte[])		{ setAttribute(strKey, (byte[])pValue); }
			else							{ setAttribute(strKey, "" + pValue); }		//NT
		}
		else	{ setAttributeValue(strKey, null); }
	}


	//
	//  S t r i n g   F u n c t i o n   P a r t
	//

	/**
	 * Set a string attribute.
	 *
	 * @param strKey		-	Attribute Key.
	 * @param strValue		-	String Value.
	 */
	public void setAttribute(final String strKey, final String strValue) {
		// accessor function
		_AttrElt pElt = getAttributeElt(strKey);
		Object pValue = (pElt != null) ? pElt.getValue() : null;
		XString pObject = null;
		if (pValue instanceof XString)	{ pObject = (XString)pValue; }		//NT
		else							{ pObject = new XString(); }			//NT
		pObject.setString(strValue);
		setAttributeValue(strKey, pObject);
	}

	/**
	 * Return the value of a string attribute.
	 *
	 * @param strKey	-	Attribute Key.
	 * @return String.
	 */
	public String getAttribute(final String strKey) {
		return getAttribute(strKey, null);
	}

	/**
	 * Return the value of a string attribute.
	 *
	 * @param strKey		-	Attribute Key.
	 * @param strDefault	-	Default Value.
	 * @return String.
	 */
	public String getAttribute(final String strKey, final String strDefault) {
		// accessor function
		// - todo - fix/make better
		String str = strDefault;
		Object pValue = getAttributeValue(strKey);
		if (pValue != null)	{ str = pValue.toString(); }
		return str;
	}


	//
	//  P a s s w o r d   F u n c t i o n   P a r t
	//

	/**
	 * Set a password attribute.
	 *
	 * @param strKey		-	Attribute Key.
	 * @param strPassword	-	Password.
	 */
	public void setAttributePassword(final String strKey, final String strPassword) {
		if (strPassword != null)		{ setAttributeValue(strKey, new _GPIPassword(strPassword)); }
		else						{ setAttributeValue(strKey, null); }
	}

	/**
	 * Retrieve the value of a password attribute.
	 *
	 * @param strKey	-	Attribute Key.
	 * @return String.
	 */
	public String getAttributePassword(final String strKey) {
		String strPassword = null;
		Object pValue = getAttributeValue(strKey);
		if (pValue instanceof _GPIPassword)	{ strPassword = ((_GPIPassword)pValue).getValue(); }		//NT
		return strPassword;
	}


	//
	//   B y t e   A r r a y
	//

	/**
	 * Set byte array attribute.
	 *
	 * @param strKey	-	Attribute Key.
	 * @param pData		-	Byte Array.
	 */
	public void setAttribute(final String strKey, final byte[] pData) {
		setAttributeValue(strKey, pData);
	}

	/**
	 * Retrieve the value of a byte array attribute.
	 *
	 * @param strKey	-	Attribute Key.
	 * @return Byte Array.
	 */
	public byte[] getAttributeByteArray(final String strKey) {
		byte[] pData = null;
		Object pValue = getAttributeValue(strKey);
		if (pValue instanceof byte[])	{ pData = (byte[])pValue; }
		return pData;
	}


	//
	//   A d d r e s s   F u n c t i o n   P a r t
	//

	/**
	 * Set an address attribute.
	 *
	 * @param strKey	-	Attribute Key.
	 * @param lAddress	-	Address.
	 */
	public void setAttributeAddress(final String strKey, final long lAddress) {
		setAttributeValue(strKey, new _GPIAddress(lAddress));
	}

	/**
	 * Get an address attribute.
	 *
	 * @param strKey	-	Attribute Key.
	 * @return long.
	 */
	public long getAttributeAddress(final String strKey) {
		long lAddress = 0L;

		Object pValue = getAttributeValue(strKey);
		if (pValue instanceof _GPIAddress) {
			lAddress = ((_GPIAddress)pValue).getValue();
		}
		else {
			// fall back to a plain long value
			lAddress = getAttributeLong(strKey, 0);
		}

		return lAddress;
	}


	//
	//   D a t e - T i m e
	//

	/**
	 * Set an date-time attribute.
	 *
	 * @param strKey	-	Attribute Key.
	 * @param lTime		-	Time (long).
	 */
	public void setAttributeDateTime(final String strKey, final long lTime) {
		setAttributeValue(strKey, new _GPIDateTime(lTime));
	}

	/**
	 * Get an date-time attribute.
	 *
	 * @param strKey	-	Attribute Key.
	 * @return long (date-time).
	 */
	public long getAttributeDateTime(final String strKey) {
		long lTime = 0L;

		Object pValue = getAttributeValue(strKey);
		if (pValue instanceof _GPIDateTime) {
			lTime = ((_GPIDateTime)pValue).getValue();
		}
		else {
			// fall back to a plain long value
			lTime = getAttributeLong(strKey, 0);
		}

		return lTime;
	}


	//
	//   P r o t o c o l   I n f o   A t t r i b u t e s
	//

	/**
	 * Set a list of info attributes.
	 *
	 * @param strKey	-	Attribute Key.
	 * @param pList		-	Info Vector.
	 */
	public void setAttribute(final String strKey, final List<GenericProtocolInfo> pList) {
		// accessor function
		Vector<GenericProtocolInfo> pVector = new Vector<GenericProtocolInfo>();		//NT
		pVector.addAll(pList);		//NT
		setAttributeValue(strKey, pVector);
	}

	/**
	 * Set a list of info attributes.
	 *
	 * @param strKey	-	Attribute Key.
	 * @param pList		-	Info Vector.
	 */
	public void setAttribute(final String strKey, final Vector<GenericProtocolInfo> pList) {
		// accessor function
		setAttributeValue(strKey, pList);
	}

	/**
	 * Set a list of info attributes.
	 *
	 * @param strKey	-	Attribute Key.
	 * @param pList		-	Info Elements.
	 */
	public void setAttribute(final String strKey, final GenericProtocolInfo[] pList)	{
		// accessor function
		if (pList == null || pList.length == 0) { return; }
		Vector<GenericProtocolInfo> pv = new Vector<GenericProtocolInfo>();
		for (GenericProtocolInfo pInfo : pList) { pv.addElement(pInfo); }
		setAttribute(strKey, pv);
	}

	/**
	 * Return a list of info attributes.
	 *
	 * @param strKey	-	Attribute Key.
	 * @return Vector.
	 */
	public List<GenericProtocolInfo> getAttributeList(final String strKey) {
		// accessor function
		Vector<GenericProtocolInfo> pList = null;
		Object pValue = getAttributeValue(strKey);
		if (pValue instanceof Vector)	{ pList = (Vector<GenericProtocolInfo>)pValue; }		//NT
		return pList;
	}


	//
	//  I n t e g e r   F u n c t i o n   P a r t
	//

	/**
	 * Set an integer attribute.
	 *
	 * @param strKey		-	Attribute Key.
	 * @param iValue		-	Integer Value.
	 */
	public void setAttribute(final String strKey, final int iValue) {
		// accessor function

		// - todo - fix/make better
		setAttributeValue(strKey, Integer.valueOf(iValue));		//NT
	}

	/**
	 * Retrieve the value of an integer attribute.
	 *
	 * @param strKey		-	Attribute Key.
	 * @param iDefault		-	Default Value.
	 * @return int.
	 */
	public int getAttributeInt(final String strKey, final int iDefault) {
		// accessor function

		// - todo fix/make better
		int iValue = iDefault;
		Object pValue = getAttributeValue(strKey);
		if (pValue instanceof Integer)	{ iValue = ((Integer)pValue).intValue(); }		//NT
		else						{ iValue = IntegerUtil.parseInt(""+pValue, 10, iDefault); }	//NT
		return iValue;
	}

	//
	//  D o u b l e   F u n c t i o n   P a r t
	//

	/**
	 * Set a double attribute.
	 *
	 * @param strKey		-	Attribute Key.
	 * @param dValue		-	Double Value.
	 */
	public void setAttribute(final String strKey, final double dValue) {
		// accessor function

		// - todo - fix the make better
		setAttributeValue(strKey, Double.valueOf(dValue));
	}

	/**
	 * Retrieve the value of a double attribute.
	 *
	 * @param strKey		-	Attribute Key.
	 * @param dDefault		-	Default Value.
	 * @return double.
	 */
	public double getAttributeDouble(final String strKey, final double dDefault) {
		// accessor function

		// - todo fix/make better
		double dValue = dDefault;
		Object pValue = getAttributeValue(strKey);
		if (pValue instanceof Double)	{ dValue = ((Double)pValue).doubleValue(); }		//NT
		else {
			// missing or unparsable values fall back to the default
			try { dValue = Double.parseDouble(""+pValue); }	//NT
			catch (NumberFormatException nfe) { dValue = dDefault; }
		}
		return dValue;
	}

	//
	//  L o n g   F u n c t i o n   P a r t
	//

	/**
	 * Set a long attribute.
	 *
	 * @param strKey		-	Attribute Key.
	 * @param lValue		-	Long Value.
	 */
	public void setAttribute(final String strKey, final long lValue) {
		// accessor function

		// - todo fix/make better
		setAttributeValue(strKey, Long.valueOf(lValue));		//NT
	}

	/**
	 * Retrieve the value of a long attribute.
	 *
	 * @param strKey		-	Attribute Key.
	 * @param lDefault		-	Default Value.
	 * @return long.
	 */
	public long getAttributeLong(final String strKey, final long lDefault) {
		// accessor function

		// - todo fix/make better
		long lValue = lDefault;
		Object pValue = getAttributeValue(strKey);
		if (pValue instanceof Long)		{ lValue = ((Long)pValue).longValue(); }		//NT
		else						{ lValue = IntegerUtil.parseLong(""+pValue, 10, lDefault); }	//NT
		return lValue;
	}


	//
	//  B o o l   F u n c t i o n   P a r t
	//

	/**
	 * Set a boolean attribute.
	 *
	 * @param strKey		-	Attribute Key.
	 * @param bValue		-	Boolean Value.
	 */
	public void setAttribute(final String strKey, final boolean bValue) {
		// accessor function
		setAttributeValue(strKey, Boolean.valueOf(bValue));		//NT
	}

	/**
	 * Retrieve the value of a boolean attribute.
	 *
	 * @param strKey		-	Attribute Key.
	 * @param bDefault		-	Default Value.
	 * @return boolean.
	 */
	public boolean getAttributeBool(final String strKey, final boolean bDefault) {
		// accessor function

		// - todo fix/make better
		boolean bValue = bDefault;
		Object pValue = getAttributeValue(strKey);
		if (pValue instanceof Boolean)	{ bValue = ((Boolean)pValue).booleanValue(); }		//NT
		else {
			// temp value is string
			String strValue = (""+pValue).toLowerCase();
			if (StringUtils.compareStrings(strValue, "true")) { bValue = true; }
			else if (StringUtils.compareStrings(strValue, "false")) { bValue = false; }
			// plus support for 1/0
			else if (StringUtils.compareStrings(strValue, "1")) { bValue = true; }
			else if (StringUtils.compareStrings(strValue, "0")) { bValue = false; }
		}
		return bValue;
	}


	//
	//   P r o t o c o l   I n f o   A t t r i b u t e s
	//

	/**
	 * Set attribute Info object.
	 *
	 * @param strKey	-	Attribute Key.
	 * @param pInfo	-	Info Object.
	 */
	public void setAttribute(final String strKey, final GenericProtocolInfo pInfo) {
		// accessor function

		// - todo fix/make better
		setAttributeValue(strKey, pInfo);
	}

	/**
	 * Retrieve info object stored in attribute.
	 *
	 * @param strKey	-	Attribute Key.
	 * @return Info Object.
	 */
	public GenericProtocolInfo getAttributeInfo(final String strKey) {
		// accessor function
		GenericProtocolInfo pInfo = null;
		Object pValue = getAttributeValue(strKey);
		if (pValue instanceof GenericProtocolInfo)
			pInfo = (GenericProtocolInfo)pValue;
		return pInfo;
	}

	/**
	 * Retrieve info object stored in attribute. Transfer data into supplied object.
	 *
	 * @param strKey	-	Attribute Key.
	 * @param pInfo	-	Info Object To Store Data Into.
	 * @return true/false - Attribute Found/Not Found.
	 */
	public boolean getAttributeInfo(final String strKey, final GenericProtocolInfo pInfo) {
		// accessor function - duplicate local data
		boolean bSuccess = false;
		GenericProtocolInfo pAttrInfo = getAttributeInfo(strKey);
		if (pAttrInfo != null && pInfo != null)	{
			pInfo.setAttributes(pAttrInfo);
			bSuccess = true;
		}
		else if (pInfo != null)	{ pInfo.clear(); }
		return bSuccess;
	}


	//
	//   G e n e r i c   A t t r i b u t e s
	//

	public void setAttributes(final GenericProtocolInfo pInfo) {
		// transfer data from source object (if supplied)
		copy(pInfo);
	}


	//
	//  S t r e a m
	//

	/**
	* Write attributes to stream.
	*/
	void writeToStream(final OutputStream os)
		throws IOException {

		// get the attribute list
		Vector<_AttrElt> pAttributeList = getAttributeList();					//NT
		synchronized (pAttributeList) {
			// write the number of visible elements
			int iSize = 0;
			int iCount = pAttributeList.size();
			for (int i = 0; i < iCount; ++i) {
				_AttrElt pElt = pAttributeList.elementAt(i);
				if (pElt.isVisible()) { ++iSize; }
			}
			m_pStreamUtil.writeInt(os, iSize);					//NT

			// store elements
			for (int i = 0; i < iCount; ++i) {
				_AttrElt pElt = pAttributeList.elementAt(i);
				// check element
				if (!pElt.isVisible()) { continue; }				// skip invalid elements (deleted, etc).
				m_pStreamUtil.writeUTF(os, pElt.getKey());			//NT
				// - todo cast value object to an object/or store as object
				Object pValue = pElt.getValue();
				if (pValue instanceof XString) {
					XString pXString = (XString)pValue;
					m_pStreamUtil.writeByte(os, ATTR_TYPE_STRING);		//NT
					m_pStreamUtil.writeUTF(os, pXString);			//NT
				}
				// Integer
				else if (pValue instanceof Integer) {
					m_pStreamUtil.writeByte(os, ATTR_TYPE_INTEGER);		//NT
					m_pStreamUtil.writeInt(os, ((Integer)pValue).intValue());	//NT
				}
				// Long
				else if (pValue instanceof Long) {
					m_pStreamUtil.writeByte(os, ATTR_TYPE_LONG);		//NT
					m_pStreamUtil.writeLong(os, ((Long)pValue).longValue());	//NT
				}
				// Double
				else if (pValue instanceof Double) {
					m_pStreamUtil.writeByte(os, ATTR_TYPE_DOUBLE);
					// stored as hex double string
					m_pStreamUtil.writeUTF(os, new XString(Double.toHexString(((Double)pValue).doubleValue())));
				}
				// Boolean
				else if (pValue instanceof Boolean) {
					m_pStreamUtil.writeByte(os, ATTR_TYPE_BOOLEAN);		//NT
					m_pStreamUtil.writeBoolean(os, ((Boolean)pValue).booleanValue());	//NT
				}
				// Password
				else if (pValue instanceof _GPIPassword) {
					m_pStreamUtil.writeByte(os, ATTR_TYPE_PASSWORD);		//NT
					// - todo change later
					m_pStreamUtil.writeUTF(os, new XString(((_GPIPassword)pValue).getValue()));	//NT
				}
				// Address
				else if (pValue instanceof _GPIAddress) {
					m_pStreamUtil.writeByte(os, ATTR_TYPE_ADDRESS);		//NT
					m_pStreamUtil.writeLong(os, ((_GPIAddress)pValue).getValue());	//NT
				}
				// Date-Time
				else if (pValue instanceof _GPIDateTime) {
					m_pStreamUtil.writeByte(os, ATTR_TYPE_DATE);		//NT
					m_pStreamUtil.writeLong(os, ((_GPIDateTime)pValue).getValue());	//NT
				}
				// Info Object
				else if (pValue instanceof GenericProtocolInfo) {
					// info
					m_pStreamUtil.writeByte(os, ATTR_TYPE_INFO);				//NT
					((GenericProtocolInfo)pValue).writeToStream(os);			//NT
				}
				// List
				else if (pValue instanceof Vector) {
					Vector<GenericProtocolInfo> pList = (Vector<GenericProtocolInfo>)pValue;
					m_pStreamUtil.writeByte(os, ATTR_TYPE_LIST);		// save type-id
					m_pStreamUtil.writeInt(os, pList.size());
					// write elements (assume info object)
					for (GenericProtocolInfo pInfo : pList) {
						pInfo.writeToStream(os);
					}
				}
				// byte[]
				else if (pValue instanceof byte[]) {
					m_pStreamUtil.writeByte(os, ATTR_TYPE_BYTEARRAY);
					m_pStreamUtil.writeArray(os, (byte[])pValue);
				}
				// *
				// All Other Types
				// *
				else {
					// write out a unicode string - temp work around
					m_pStreamUtil.writeByte(os, ATTR_TYPE_STRING);
					m_pStreamUtil.writeUTF(os, new XString("UKN"));
				}
			}
		}
	}

	/** Key Buffer. */
	private XString m_pKeyBuffer = null;
	/** Value Buffer. */
	private XString m_pValueBuffer = null;

	/**
	* Read attributes from stream.
	*/
	void readFromStream(final InputStream is) throws IOException {
		clear();					// clear elements before reading
		if (m_pKeyBuffer == null)	{ m_pKeyBuffer = new XString(); }
		if (m_pValueBuffer == null)	{ m_pValueBuffer = new XString(); }
		XString pKey = m_pKeyBuffer;
		int iSize = m_pStreamUtil.readInt(is);		//NT
		for (int i = 0; i < iSize; ++i) {
			// load key - NOTE: future optimizations (reg store)
			m_pStreamUtil.readUTF(is, pKey);					//NT
			// load data type
			int iDataType = m_pStreamUtil.readByte(is);		//NT
			// get data type
			// FUTURE: object is task/object (consider reg-ed type offsets)
			_AttrElt pElt = getAttributeElt(pKey);
			Object pValue = (pElt != null) ? pElt.getValue() : null;
			//
			if (iDataType == ATTR_TYPE_STRING) {
				// string
				XString pObject = null;
				if (pValue instanceof XString)	{ pObject = (XString)pValue; }		//NT
				else							{ pObject = new XString(); }			//NT
				m_pStreamUtil.readUTF(is, pObject);				//NT
				setAttributeValue(pKey, pObject);
			}
			else if (iDataType == ATTR_TYPE_INTEGER)
				// Integer
				setAttributeValue(
					pKey,
					Integer.valueOf(m_pStreamUtil.readInt(is)));		//NT
			else if (iDataType == ATTR_TYPE_LONG)
				// Long
				setAttributeValue(
					pKey,
					Long.valueOf(m_pStreamUtil.readLong(is)));		//NT
			else if (iDataType == ATTR_TYPE_DOUBLE) {
				// Double
				// - todo change later
				m_pStreamUtil.readUTF(is, m_pValueBuffer);
				setAttributeValue(
					pKey,
					Double.valueOf(Double.parseDouble(m_pValueBuffer.toString())));		//NT
			}
			else if (iDataType == ATTR_TYPE_BOOLEAN)
				// Boolean
				setAttributeValue(
					pKey,
					Boolean.valueOf(m_pStreamUtil.readBoolean(is)));		//NT
			else if (iDataType == ATTR_TYPE_PASSWORD) {
				// Password
				XString pObject = null;
				if (pValue instanceof XString)	{ pObject = (XString)pValue; }		//NT
				else							{ pObject = new XString(); }			//NT
				m_pStreamUtil.readUTF(is, pObject);					//NT
				String strValue = pObject.toString();
				if (strValue != null) {
					setAttributeValue(
						pKey,
						new _GPIPassword(strValue));
				}
			}
			else if (iDataType == ATTR_TYPE_ADDRESS) {
				// Address
				setAttributeValue(
					pKey,
					new _GPIAddress(m_pStreamUtil.readLong(is)));		//NT
			}
			else if (iDataType == ATTR_TYPE_DATE) {
				// Date-Time
				setAttributeValue(
					pKey,
					new _GPIDateTime(m_pStreamUtil.readLong(is)));		//NT
			}
			else if (iDataType == ATTR_TYPE_INFO) {
				// Info Object
				GenericProtocolInfo pInfo = new GenericProtocolInfo();
				pInfo.readFromStream(is);
				setAttributeValue(pKey, pInfo);
			}
			else if (iDataType == ATTR_TYPE_LIST) {
				// List
				Vector<GenericProtocolInfo> pList = new Vector<GenericProtocolInfo>();		// INITIAL SIZE?
				int iCount = m_pStreamUtil.readInt(is);
				for (int j = 0; j < iCount; ++j) {
					GenericProtocolInfo pInfo = new GenericProtocolInfo();
					pInfo.readFromStream(is);
					// add element
					pList.addElement(pInfo);
				}
				setAttributeValue(pKey, pList);
			}
			else if (iDataType == ATTR_TYPE_BYTEARRAY) {
				// byte[]
				byte[] pData = m_pStreamUtil.readArray(is);
				setAttributeValue(pKey, pData);
			}
			else {
				throw new IOException("GenericProtocolInfo: (Read) Invalid DataType ("+iDataType+")");
			}
		}
	}


	//
	//   L o g   /   F o r m a t   F u n c t i o n s
	//

	/**
	 * Return a single string representing a protocol info block.
	 * The format of the string is:  key=value | key2=value2 | ...etc
	 *
	 * @return String.
	 */
	public String format() {
		// todo from stream utils
		String strResult = "";

		Vector<_AttrElt> pAttributeList = getAttributeList();
		synchronized (pAttributeList) {
			int iCount = pAttributeList.size();
			for (int i = 0; i < iCount; ++i) {
				_AttrElt pElt = pAttributeList.elementAt(i);
				if (!pElt.isVisible()) { continue; }
				String strKey = pElt.getKey().toString();		//NT
				// format
				if (strResult.length() > 0) { strResult += " | "; }
				// get the display value
				String strValue = getAttributeDisplayValue(strKey);
				strResult += strKey + "=" + strValue;
			}
		}
		return strResult;
	}


	/**
	 * Log information object to be viewable from the log interface.
	 *
	 * @param pLogger - log interface
	 * @param pLevel - log level
	 * @param strType - intro type
	 */
	public void log(
		final MqcLogger pLogger, final Level pLevel, final String strType)
		  {

		// get the attribute list
		Vector<_AttrElt> pAttributeList = getAttributeList();
		synchronized (pAttributeList) {
			int iCount = pAttributeList.size();
			for (int i = 0; i < iCount; ++i) {
				_AttrElt pElt = pAttributeList.elementAt(i);
				if (!pElt.isVisible()) { continue; }			// skip invalid elements (deleted, etc).
				String strKey = pElt.getKey().toString();		//NT
				GenericProtocolInfo pInfo = getAttributeInfo(strKey);
				List<GenericProtocolInfo> pList = getAttributeList(strKey);
				if (pInfo != null) {
					pInfo.log(pLogger, pLevel, strType+"->"+strKey);
				}
				else if (pList != null) {
					for (GenericProtocolInfo pListInfo : pList) {
						pListInfo.log(pLogger, pLevel, strType+"->"+strKey);
					}
				}
				else {
					// Set Description
					pLogger.log(pLevel,
						strType+"->PARAM",
						StringUtils.generateFormattedString(strKey, 12, false),
						getAttributeDisplayValue(strKey));
				}
			}
		}
	}

	/**
	 * Log information object to be viewable from the log interface.
	 *
	 * @param strType - intro type
	 */
	public void log(final String strType) {

		// get the attribute list
		Vector<_AttrElt> pAttributeList = getAttributeList();
		synchronized (pAttributeList) {
			int iCount = pAttributeList.size();
			for (int i = 0; i < iCount; ++i) {
				_AttrElt pElt = pAttributeList.elementAt(i);
				if (!pElt.isVisible()) { continue; }			// skip invalid elements (deleted, etc).
				String strKey = pElt.getKey().toString();
				GenericProtocolInfo pInfo = getAttributeInfo(strKey);
				List<GenericProtocolInfo> pList = getAttributeList(strKey);
				if (pInfo != null) {
					pInfo.log(strType+"->"+strKey);
				}
				else if (pList != null) {
					for (GenericProtocolInfo pListInfo : pList) {
						pListInfo.log(strType+"->"+strKey);
					}
				}
				else {
					System.out.println("log(String) -> deprecated");
				}
			}
		}
	}


	/**
	 * Return a string display of the attribute.
	 * This function will replace passwords with a mask.
	 * If the value is a protocol information block, this returns an easy to read
	 * message: "(info)"
	 *
	 * @param strKey	-	Attribute Key.
	 * @return String.
	 */
	public String getAttributeDisplayValue(final String strKey) {
		// special render of display value
		String strValue = null;
		Object pValueObject = getAttributeObject(strKey);
		if (pValueObject instanceof _GIPEntry) {
			strValue = ((_GIPEntry)pValueObject).getDisplayValue();
		}
		else if (pValueObject instanceof byte[]) {
			byte[] pData = (byte[])pValueObject;
			strValue = "" + pData.length + " bytes";
		}
		else if (pValueObject instanceof Vector) {
			strValue = "" + ((Vector<?>)pValueObject).size() + " elts";
		}
		else if (pValueObject instanceof GenericProtocolInfo) {
			strValue = "(info)";
		}
		else {
			// default use the string value
			strValue = getAttribute(strKey);
		}
		return strValue;
	}


	//
	//  I n n e r   D a t a   C l a s s e s
	//

	class _GIPEntry {
		public String getDisplayValue() {
			return "";
		}
	}

	/** Simple */
	class _GPIPassword extends _GIPEntry {
		private String m_str = null;
		/** Create Entry. */
		public _GPIPassword(final String strPassword) {
			super();
			m_str = strPassword;
		}
		/** Display. */
		public String getDisplayValue() {
			return "########";
		}
		/** Value. */
		public String getValue() {
			return m_str;
		}
		/** String. */
		public String toString() {
			return getValue();
		}
	}

	private static DateTimeUtil dtu = new DateTimeUtil();
	/** Simple */
	class _GPIDateTime extends _GIPEntry {
		private long m_lTime = 0L;
		/** Create Entry. */
		public _GPIDateTime(final long lTime) {
			super();
			m_lTime = lTime;
		}
		/** Display. */
		public String getDisplayValue() {
			return (m_lTime > 0) ? dtu.formatDateTime(new Date(getValue())) : "";
		}
		/** Value. */
		public long getValue() {
			return m_lTime;
		}
		/** String. */
		public String toString() {
			return "" + getValue();
		}
	}

	/** Simple */
	class _GPIAddress extends _GIPEntry {
		private long m_lAddress = 0L;
		/** Create Entry. */
		public _GPIAddress(final long lAddress) {
			super();
			m_lAddress = lAddress;
		}
		/** Display. */
		public String getDisplayValue() {
			// - todo - standard library function
			return IPAddressUtil.toString(getValue());
		}
		/** Value. */
		public long getValue() {
			return m_lAddress;
		}
		/** String. */
		public String toString() {
			return "" + getValue();
		}
	}

			/**
	 * Return a string display of the attribute.  - recursive version
	 * This function will replace passwords with a mask.
	 * If the value is a protocol information block, this returns its
	 * contents in braces.
	 *
	 * @param strKey	-	Attribute Key.
	 * @return String.
	 */
	public String getAttributeDisplayValueRecusive(final String strKey) {
		// special render of display value
		String strValue = null;
		Object pValueObject = getAttributeObject(strKey);
		if (pValueObject instanceof _GIPEntry) {
			strValue = ((_GIPEntry)pValueObject).getDisplayValue();
		}
		else if (pValueObject instanceof byte[]) {
			byte[] pData = (byte[])pValueObject;
			strValue = "{Size("+pData.length+" bytes)" + Arrays.toString(pData) + "}";
		}
		else if (pValueObject instanceof Vector) {
			Vector<?> pVector = (Vector<?>)pValueObject;
			strValue = "{Size(" + pVector.size() + ")";
			int iCount = pVector.size();
			for (int i = 0; i < iCount; ++i)
				strValue += " | (" + i + ")->" + pVector.elementAt(i).toString();
			strValue += "}";
		}
		else if (pValueObject instanceof GenericProtocolInfo) {
			strValue = "{" + pValueObject.toString() + "}";
		}
		else {
			// default use the string value
			strValue = getAttribute(strKey);
		}
		return strValue;
	}

	/**
	 * Return a single string representing a protocol info block.
	 * The format of the string is:  key=value | key2=value2 | ...etc
	 *
	 * @return String.
	 */
	public String toString() {
		// todo from stream utils
		String strResult = "";

		Vector<_AttrElt> pAttributeList = getAttributeList();
		synchronized (pAttributeList) {
			int iCount = pAttributeList.size();
			for (int i = 0; i < iCount; ++i) {
				_AttrElt pElt = pAttributeList.elementAt(i);
				if (!pElt.isVisible()) { continue; }
				String strKey = pElt.getKey().toString();		//NT
				// format
				if (strResult.length() > 0) { strResult += " | "; }
				// get the display value
				String strValue = getAttributeDisplayValueRecusive(strKey);
				strResult += strKey + "=" + strValue;
			}
		}
		return strResult;
	}


	//
	//  I n f o   L i s t   F u n c t i o n   P a r t
	//

	/**
	 * Protocol Information (Element) entry.
	 */
	private final Vector<_AttrElt> m_pAttributeList = new Vector<_AttrElt>();

	/**
	 * Return a reference to the attribute list.
	 */
	Vector<_AttrElt> getAttributeList() {
		return m_pAttributeList;
	}


	//
	//  I n f o   F u n c t i o n   P a r t
	//

	/**
	 * Retrieve the value object associated with the supplied key.
	 * If no entry exists, this function returns "null".
	 */
	private Object getAttributeValue(final String strKey) {
		Object pValue = null;

		// - todo cache element
		_AttrElt pElt = getAttributeElt(strKey);
		if (pElt != null && pElt.isVisible())
			pValue = pElt.getValue();
		return pValue;
	}

	/**
	 * Set the value object associated with the supplied key.
	 */
	private void setAttributeValue(final XString pKey, final Object pValue) {
		synchronized (m_pAttributeList) {
			// todo cache element
			_AttrElt pElt = getAttributeElt(pKey);
			if (pValue == null)
			{
				// Delete Value Object?
				if (pElt != null)	{ pElt.setVisible(false); }
			}
			else
			{
				// Set Value Object.
				if (pElt == null) {
					pElt = new _AttrElt(pKey);
					m_pAttributeList.addElement(pElt);
				}
				pElt.setValue(pValue);
				pElt.setVisible(true);
			}
		}
	}
	/**
	 * Set the value object associated with the supplied key.
	 */
	private void setAttributeValue(final String strKey, final Object pValue) {
		// implicit entry is not visible

		// changes lock attributeList in function of changing entry
		synchronized (m_pAttributeList) {
			// todo cache element
			_AttrElt pElt = getAttributeElt(strKey);
			if (pValue == null)
			{
				// Delete Value Object?
				if (pElt != null)	{ pElt.setVisible(false); }
			}
			else
			{
				// Set Value Object.
				if (pElt == null) {
					pElt = new _AttrElt(strKey);
					m_pAttributeList.addElement(pElt);
				}
				pElt.setValue(pValue);
				pElt.setVisible(true);
			}
		}
	}

	/**
	 * Return a reference to the attribute element by the key name.
	 * If the element is not found, this function returns null.
	 */
	private _AttrElt getAttributeElt(final String strKey) {
		// - todo - consider optimized key list search
		synchronized (m_pAttributeList)
		{
			int iCount = m_pAttributeList.size();
			for (int i = 0; i < iCount; ++i)
			{
				_AttrElt pElt = m_pAttributeList.elementAt(i);
				if (pElt.isKey(strKey))
					return pElt;
			}
		}
		return null;
	}

	/**
	 * Return a reference to the attribute element by the key name.
	 * If the element is not found, this function returns null.
	 */
	private _AttrElt getAttributeElt(final XString pKey) {
		// - todo - consider optimized key list search
		synchronized (m_pAttributeList)
		{
			int iCount = m_pAttributeList.size();
			for (int i = 0; i < iCount; ++i)
			{
				_AttrElt pElt = m_pAttributeList.elementAt(i);
				if (pElt.isKey(pKey))
					return pElt;
			}
		}
		return null;
	}

	/**
	 * Reset/Clear Attribute Elements
	 */
	private void clearElts() {
		synchronized (m_pAttributeList) {
			int iCount = m_pAttributeList.size();
			for (int i = 0; i < iCount; ++i) {
				_AttrElt pElt = m_pAttributeList.elementAt(i);
				pElt.setVisible(false);
			}
		}
	}


	//
	//   I n n e r   C l a s s e s
	//

	/**
	 * Key And Value Element
	 */
	class _AttrElt {
		// Key of element
		private XString m_pKey = new XString();
		// Value object (String, Integer, Boolean, etc)
		private Object m_pValue = null;
		// visibility status
		private boolean m_bVisible = false;



		//
		//   C o n s t r u c t i o n
		//

		/**
		 * Construct a new attribute element.
		 */
		public _AttrElt(final String strKey)	{ m_pKey.setString(strKey); }
		public _AttrElt(final XString pKey)		{ m_pKey.copy(pKey); }


		//
		//   V i s i b l e
		//

		/**
		 * Return visibility status.
		 *
		 * @return boolean.
		 */
		public boolean isVisible()	{ return m_bVisible; }

		/**
		 * Set elemenet visibility status.
		 */
		public void setVisible(boolean bVisible) { m_bVisible = bVisible; }


		//
		//   V a l u e
		//

		/**
		 * Get value object.
		 *
		 * @return Object.
		 */
		public Object getValue()	{ return m_pValue; }

		/**
		 * Set the value object.
		 */
		public void setValue(final Object pValue) {
			m_pValue = pValue;
		}


		//
		//   K e y
		//

		/**
		 * Key
		 *
		 * @return XString To Key Name
		 */
		public XString getKey()	{ return m_pKey; }

		/**
		 * Key Matches (IsKeyEqual)
		 *
		 * @return boolean.
		 */
		public boolean isKey(final XString pKey) { return m_pKey.isEqual(pKey); }
		public boolean isKey(final String strKey) { return m_pKey.isEqual(strKey); }

	}

	private static final String XML_GEN_INFO_ATTR_NAME = "GenInfoStream";


	//
	//  I n f o   S t r e a m   /   X M L   S u p p o r t
	//


	/**
	* Write attributes to stream.
	*/
	public void write(final OutputStream os)
		throws IOException
	{
		if(os == null)
			throw new IOException("Invalid Output Stream");
		writeToStream(os);
		os.flush();
	}

	/**
	* Read attributes from stream.
	*/
	public void read(final InputStream is)
		throws IOException
	{
		if(is == null)
			throw new IOException("read failed: Invalid Stream (null)");
		readFromStream(is);
	}


	//
	//  A r r a y   I O
	//

	/**
	 * Write to an array object.
	 *
	 * @return byte array
	 */
	public byte[] writeToArray() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		writeToStream(bos);
		bos.flush();
		return bos.toByteArray();
	}

	public int writeToArray(final byte[] pBuffer, final int iOffset)
		throws IOException
	{
		byte[] pData = writeToArray();
		int iSize = pData.length;
		System.arraycopy(pData, 0, pBuffer, iOffset, iSize);
		return iSize;
	}

	/**
	* get byte size (serialization)
	*
	* @return size, or 0 on serialization failure
	*/
	public int getByteSize()
	{
		int iSize = 0;
		try {
			byte[] pData = writeToArray();
			if(pData != null)
				iSize = pData.length;
		}
		catch(IOException ioe){}
		return iSize;
	}

	public void readFromArray(final byte[] pData)
		throws IOException
	{
		readFromArray(pData, 0, pData.length);
	}

	public void readFromArray(final byte[] pData, final int iOffset, final int iSize)
		throws IOException {
		ByteArrayInputStream bis = new ByteArrayInputStream(pData, iOffset, iSize);
		readFromStream(bis);
	}


	//
	//  S t r i n g   I O
	//

	/**
	 * Write to a string.
	 *
	 * @return Base64 encoded string of the serialized attributes
	 */
	public String writeToString()
		throws IOException
	{
		return StringUtils.toBase64String(writeToArray());
	}

	public void readFromString(final String strData)
		throws IOException
	{
		byte[] pData = StringUtils.fromBase64String(strData);
		if(pData != null)
			readFromArray(pData);
	}


	//
	//   X M L
	//
	public static void writeToXML(final Element pElt, final GenericProtocolInfo pInfo)	{
		if(pInfo == null)
			return;
		try {
			pElt.setAttribute(XML_GEN_INFO_ATTR_NAME, pInfo.writeToString());
		}
		catch(IOException ioe){
			ioe.printStackTrace();
		}
	}

	public static void readFromXML(final Element pElt, final GenericProtocolInfo pInfo)	{
		if(pInfo == null)
			return;
		try {
			pInfo.readFromString(
				pElt.getAttribute(XML_GEN_INFO_ATTR_NAME));
		}
		catch(IOException ioe){
			ioe.printStackTrace();
		}
	}

}

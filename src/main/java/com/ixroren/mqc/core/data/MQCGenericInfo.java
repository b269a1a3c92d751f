package com.ixroren.mqc.core.data;

import com.ixroren.mqc.util.IntegerUtil;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCStreamUtil;
import com.ixroren.mqc.util.MQCStringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * <b>Generic structured object of typed attributes.</b>
 * <p>An MQCGenericInfo is a MQCPublicApi object used to store information
 * that can be written to and read from a stream.</p>
 * <p>This structured object can (optionally) contain its own MQCGenericInfo(s) with no limit on nesting depth.</p>
 * <p>Basic data types supported include (String, Integer, Long and MQCGenericInfo).</p>
 */
public class MQCGenericInfo implements MQCPublicApi {

    /** An instance of Logger. */
    private static final Logger log = Logger.getLogger("com.ixroren.mqc.MQCGenericInfo");

    /** Versioning propery. */
    private static final String PROP_VERSION = "VERSION";

    /** Supported data type: String (UTF-8). */
    private static final int ATTR_TYPE_STRING       = 1;
    /** Supported data type: Integer (integer). */
    private static final int ATTR_TYPE_INTEGER      = 2;
    /** Supported data type: Long (long). */
    private static final int ATTR_TYPE_LONG         = 3;
    /** Supported data type: Boolean (true/false). */
    private static final int ATTR_TYPE_BOOLEAN      = 4;
    /** Supported data type: nested MQCGenericInfo. */
    private static final int ATTR_TYPE_INFO         = 5;
    /** Supported data type: Password (String). */
    private static final int ATTR_TYPE_PASSWORD     = 6;
    /** Supported data type: List of MQCGenericInfo(s). */
    private static final int ATTR_TYPE_LIST         = 7;
    /** Supported data type: Double (double). */
    private static final int ATTR_TYPE_DOUBLE       = 8;
    /** Supported data type: Address (long). */
    private static final int ATTR_TYPE_ADDRESS      = 9;
    /** Supported data type: Date (long). */
    private static final int ATTR_TYPE_DATE         = 10;
    /** Supported data type: Byte Data (byte[]). */
    private static final int ATTR_TYPE_BYTEARRAY    = 11;

    /** A utility class used to read/write data for the stream. */
    private final MQCStreamUtil            m_pStreamUtil = new MQCStreamUtil();
    
    /** Constructor. */
    public MQCGenericInfo() {
        super();
    }

    /** Clears all content of this MQCGenericInfo. */
    public void clear() {
        _clearElts();
    }
    
    /** Sets the version property for this MQCGenericInfo.
     * @param strVersion The version to set.
     */
    public void setVersion(String strVersion) {
        setAttributeString(PROP_VERSION, strVersion);
    }

    
    /**
     * Checks if this MQCGenericInfo contains any attributes.
     * @return Returns <i>true</i> if this object contains attributes.
     * @return Returns <i>false</i> if this object is <u>empty</u>.
     */
    public boolean hasAttributes() {
        return _getAttributeCount() > 0;
    }
    
    /**
     * Collects a list with the attributes contained in this MQCGenericInfo object.
     * @return Returns the List&lt;String&gt; list of keys to the attributes.
     */
    public List<String> getAttributeKeyList() {
        List<String> pKeyList = new ArrayList<String>();
        synchronized (m_pAttributeList) {
            for (_AttrElt pElt : m_pAttributeList){
                if (pElt.isVisible()) {
                    pKeyList.add(pElt.getKey());
                }
            }
        }        
        return pKeyList;
    }

    /**
     * Sets the data for a specified attribute key
     * @param strKey The attribute key
     * @param pData The data to set. If <i>null</i> then this
     * attribute is removed from this MQCGenericInfo object.
     */
    public void setAttributeData(String strKey, MQCData pData) {
        if (pData == null) {
            _setAttributeValue(strKey, ATTR_TYPE_BYTEARRAY, null);
        } else {
            MQCData pLocalData = null;

            // Check if an existing instance of MQCData is available
            Object pValue = _getAttributeValue(strKey);
            if (pValue instanceof MQCData) {
                pLocalData = (MQCData) pValue;
            } else {
                pLocalData = new MQCData();
                _setAttributeValue(strKey, ATTR_TYPE_BYTEARRAY, pLocalData);
            }

            // Copy the data to the data
            pLocalData.copyFrom(pData);
        }
    }

    /**
     * Retrieves the data for a specified attribute key
     * @param strKey The attribute key
     * @return Returns the MQCData if found.
     * @return Returns <i>null</i> if not found.
     */
    public MQCData getAttributeData(String strKey) {
        MQCData pLocalData = null;
        _AttrElt pElt = _getAttributeElt(strKey);
        if (pElt != null) {
            if (pElt.getType() == ATTR_TYPE_BYTEARRAY && pElt.getValue() instanceof MQCData) {
                pLocalData = (MQCData) pElt.getValue();
                
                // Set item visible again since it is available
                if (!pElt.isVisible()) {
                    pElt.setVisible(true);
                    pLocalData.reset();
                }
            }
        }
        return pLocalData;
    }
    
    /**
     * Sets a password attribute key value.
     * @param strKey The attribute key.
     * @param strValue The password value
     */
    public void setAttributePassword(String strKey, String strValue) {
        _setAttributeValue(strKey, ATTR_TYPE_PASSWORD, strValue);
    }

    /**
     * Retrieves a String value from a specified attribute key.
     * @param strKey The attribute key.
     * @return Returns the String (password) value if found.
     * @return Returns <i>null</i> if the attribute key was not found.
     */
    public String getAttributePassword(String strKey) {
        Object pValue = _getAttributeValue(strKey);
        return pValue != null ? pValue.toString() : null;
    }

    /**
     * Sets a String attribute key value.
     * @param strKey The attribute key.
     * @param strValue The String value
     */
    public void setAttributeString(String strKey, String strValue) {
        _setAttributeValue(strKey, ATTR_TYPE_STRING, strValue);
    }

    /**
     * Retrieves a String value from a specified attribute key.
     * @param strKey The attribute key.
     * @return Returns the String value if found.
     * @return Returns <i>null</i> if the attribute key was not found.
     */
    public String getAttributeString(String strKey) {
        Object pValue = _getAttributeValue(strKey);
        return pValue != null ? pValue.toString() : null;
    }
    
    /**
     * Sets a Boolean attribute key value.
     * @param strKey The attribute key.
     * @param bValue The Boolean value.
     */
    public void setAttributeBool(String strKey, boolean bValue) {
        _setAttributeValue(strKey, ATTR_TYPE_BOOLEAN, bValue);
    }

    /**
     * Retrieves a Boolean value from a specified attribute key.
     * @param strKey The attribute key.
     * @return Returns the Boolean value if found.
     * @return Returns <i>false</i> if the attribute key was not found.
     */
    public boolean getAttributeBool(String strKey) {
        return getAttributeBool(strKey, false);
    }

    /**
     * Retrieves a Boolean value from a specified attribute key.
     * @param strKey The attribute key.
     * @param bDefaultValue The Boolean value to return if the attribute key is not found.
     * @return Returns the Boolean value if found.
     * @return Returns bDefaultValue if not found.
     */
    public boolean getAttributeBool(String strKey, boolean bDefaultValue) {
        boolean bValue = bDefaultValue;
        
        Object pValue = _getAttributeValue(strKey);
        if (pValue instanceof Boolean) {
            bValue = ((Boolean) pValue).booleanValue();
        }else{
            String strValue = (""+pValue).toLowerCase();
            if (MQCStringUtil.compareStrings(strValue, "true")) {
                bValue = true;
            }else if (MQCStringUtil.compareStrings(strValue, "false")) {
                bValue = false;
            }else if (MQCStringUtil.compareStrings(strValue, "1")) {
                bValue = true;
            }else if (MQCStringUtil.compareStrings(strValue, "0")) {
                bValue = false;
            }
        }
        return bValue;
    }

    /**
     * Sets an integer attribute key value
     * @param strKey The attribute key.
     * @param iValue The integer value.
     */
    public void setAttributeInt(String strKey, int iValue) {
        _setAttributeValue(strKey, ATTR_TYPE_INTEGER, Integer.valueOf(iValue));
    }

    /**
     * Retrieves an integer value from a specified attribute key.
     * @param strKey The attribute key.
     * @return Returns the integer value if found.
     * @return Returns 0 if the attribute key was not found.
     */
    public int getAttributeInt(String strKey) {
        return getAttributeInt(strKey, 0);
    }

    /**
     * Retrieves an integer value from a specified attribute key.
     * @param strKey The attribute key.
     * @param iDefault The default value to return if the attribute key is not found.
     * @return Returns the integer value if found.
     * @return Returns iDefault if the attribute key is not found.
     */
    public int getAttributeInt(String strKey, int iDefault) {
        int iValue = -1;
        Object pValue = _getAttributeValue(strKey);
        if (pValue instanceof Integer) {
            iValue = ((Integer) pValue).intValue();
        }else {
            iValue = IntegerUtil.parseInt(""+pValue, 10, iDefault);
        }
        return iValue;
    }    

    /**
     * Sets a long attribute key value
     * @param strKey The attribute key.
     * @param lValue The long value.
     */
    public void setAttributeLong(String strKey, long lValue) {
        _setAttributeValue(strKey, ATTR_TYPE_LONG, Long.valueOf(lValue));
    }

    /**
     * Retrieves a long value from a specified attribute key.
     * @param strKey The attribute key.
     * @return Returns the long value if found.
     * @return Returns 0 if the attribute key was not found.
     */
    public long getAttributeLong(String strKey) {
        long lValue = -1;
        Object pValue = _getAttributeValue(strKey);
        if (pValue instanceof Long) {
            lValue = ((Long) pValue).longValue();
        }else {
            lValue = IntegerUtil.parseLong(""+pValue, 10, 0L);
        }
        return lValue;
    }
    
    /**
     * Sets an attribute key with the specified MQCGenericInfo value.
     * @param strKey The attribute key.
     * @param pData The MQCGenericInfo value.
     */
    public void setAttributeInfo(String strKey, MQCGenericInfo pData) {
        _setAttributeValue(strKey, ATTR_TYPE_INFO, pData);
    }
    
    /**
     * Retrieves a MQCGenericInfo value for a stated attribute key.
     * <b>Warning</b>: This function returns a reference and not a copy.
     * Only use it when the object returned is only examined.
     * @param strKey The attribute key.
     * @return Returns the MQCGenericInfo value when found.
     * @return Otherwise it returns null if not found.
     */
    public MQCGenericInfo getAttributeInfo(String strKey) {
        MQCGenericInfo pInfo = null;
        Object pValue = _getAttributeValue(strKey);
        if (pValue instanceof MQCGenericInfo) {
            pInfo = (MQCGenericInfo) pValue;
        }
        return pInfo;
    }

    /**
     * Retrieves a MQCGenericInfo value for a stated attribute key.
     * @param strKey The attribute key.
     * @param pInfo The MQCGenericInfo object for storing the retrieved data.
     * @return Returns <i>true</i> if the data was added to pInfo, that is that the attribute key was found.
     * @return Returns <i>false</i> if the data was not added to pInfo, that is that the attribute key was not found.
     */
    public boolean getAttributeInfo(String strKey, MQCGenericInfo pInfo) {
        boolean bSuccess = false;
        MQCGenericInfo info = getAttributeInfo(strKey);
        if (info != null) {
            info.copyTo(pInfo);
            bSuccess = true;
        }
        return bSuccess;
    }
    
    /**
     * Sets an list of MQCGenericInfo(s) as an attribute value at the specified key.
     * @param strKey The attribute key.
     * @param pValue The list of MQCGenericInfo(s).
     */
    public void setAttributeInfoList(String strKey, List<MQCGenericInfo> pValue) {
        _setAttributeValue(strKey, ATTR_TYPE_LIST, pValue);
    }

    /**
     * Retrieves a list of MQCGenericInfo(s) as an attribute value at the specified key.
     * @param strKey The attribute key.
     * @return Returns the list of MQCGenericInfo(s) when found.
     * @return Return null if the attribute key is not found.
     */
    @SuppressWarnings("unchecked")
    public List<MQCGenericInfo> getAttributeInfoList(String strKey) {
        List<MQCGenericInfo> pList = null;
        Object pValue = _getAttributeValue(strKey);
        if (pValue instanceof Vector) {
            pList = (Vector<MQCGenericInfo>) pValue;
        }else if (pValue instanceof List<?>) {
            pList = (List<MQCGenericInfo>) pValue;
        }
        return pList;
    }
    
    public boolean readFromStream(InputStream is) {
        boolean bSuccess = false;
        clear();
        try {
            int iSize = m_pStreamUtil.readInt(is);
            for (int i=0;i<iSize;i++) {
                String strKey = m_pStreamUtil.readUTF(is);
                int iDataType = m_pStreamUtil.readByte(is);
                if (iDataType == ATTR_TYPE_STRING) {
                    _setAttributeValue(strKey, ATTR_TYPE_STRING, m_pStreamUtil.readUTF(is));
                }else if (iDataType == ATTR_TYPE_INTEGER) {
                    _setAttributeValue(strKey, ATTR_TYPE_INTEGER, m_pStreamUtil.readInt(is));
                }else if (iDataType == ATTR_TYPE_LONG) {
                    _setAttributeValue(strKey, ATTR_TYPE_LONG, m_pStreamUtil.readLong(is));
                }else if (iDataType == ATTR_TYPE_ADDRESS) {
                    _setAttributeValue(strKey, ATTR_TYPE_ADDRESS, m_pStreamUtil.readLong(is));
                }else if (iDataType == ATTR_TYPE_DATE) {
                    _setAttributeValue(strKey, ATTR_TYPE_DATE, m_pStreamUtil.readLong(is));
                }else if (iDataType == ATTR_TYPE_DOUBLE) {
                    String strValue = m_pStreamUtil.readUTF(is);
                    _setAttributeValue(strKey, ATTR_TYPE_DOUBLE, Double.parseDouble(strValue));
                }else if (iDataType == ATTR_TYPE_BOOLEAN) {
                    _setAttributeValue(strKey, ATTR_TYPE_BOOLEAN, m_pStreamUtil.readBoolean(is));
                }else if (iDataType == ATTR_TYPE_PASSWORD) {
                    String strValue = m_pStreamUtil.readUTF(is);
                    if (strValue != null) {
                        _setAttributeValue(strKey, ATTR_TYPE_PASSWORD, strValue);
                    }
                }else if (iDataType == ATTR_TYPE_INFO) {
                    MQCGenericInfo pInfo = new MQCGenericInfo();
                    if (pInfo.readFromStream(is) == false) {
                        return bSuccess;
                    }
                    
                    _setAttributeValue(strKey, ATTR_TYPE_INFO, pInfo);
                }else if (iDataType == ATTR_TYPE_LIST) {
                    Vector<MQCGenericInfo> pList = new Vector<MQCGenericInfo>();
                    int iCount = m_pStreamUtil.readInt(is);
                    for (int j=0;j<iCount;j++) {
                        MQCGenericInfo pInfo = new MQCGenericInfo();
                        if (pInfo.readFromStream(is) == false) {
                            return bSuccess;
                        }
                        pList.addElement(pInfo);
                    }
                    _setAttributeValue(strKey, ATTR_TYPE_LIST, pList);
                }else if (iDataType == ATTR_TYPE_BYTEARRAY) {
                    // Check if an existing instance of MQCData is available
                    Object pObject = getAttributeData(strKey);
                    MQCData pData = null;
                    if (pObject instanceof MQCData) {
                        pData = (MQCData) pObject;
                        pData.reset();
                    }
                    if (pData == null) {
                        // Since there is no existing MQCData object
                        // then create and assign a new one to the key
                        pData = new MQCData();
                        _setAttributeValue(strKey, ATTR_TYPE_BYTEARRAY, pData);
                    }

                    // Read the raw data
                    int iDataSize = m_pStreamUtil.readInt(is);
                    if (iDataSize > 0) {
                        pData.ensureCapacity(iDataSize);
                        MQCStreamUtil.readFully(is, pData.getBuffer(), 0, iDataSize);
                        pData.setDataSize(iDataSize);
                    }
                }else {
                    throw new IOException("GenericProtocolInfo: (Read) Invalid DataType ("+iDataType+")");
                }
            }
            bSuccess = true;
        } catch (IOException ioe) {
            log.fine("readFromStream failed: " + ioe.getMessage());
        }
        
        return bSuccess;
    }
    
    public boolean writeToStream(OutputStream os) {
        boolean bSuccess = false;
        
        Vector<_AttrElt> pAttributeList = _getAttributeList();
        try {
            synchronized (pAttributeList) {
                int iSize = 0;
                int iCount = pAttributeList.size();
                for (int i=0;i<iCount;i++) {
                    _AttrElt pElt = pAttributeList.elementAt(i);
                    if (pElt.isVisible()) {
                        iSize++;
                    }
                }

                m_pStreamUtil.writeInt(os, iSize);
                for (int i=0;i<iCount;i++) {
                    _AttrElt pElt = pAttributeList.elementAt(i);
                    if (pElt.isVisible()) {
                        m_pStreamUtil.writeUTF(os, pElt.getKey());
                        Object pValue = pElt.getValue();
                        int iType = pElt.getType();

                        m_pStreamUtil.writeByte(os, iType);
                        if (pValue instanceof String) {
                            String strValue = (String) pValue;
                            m_pStreamUtil.writeUTF(os, strValue);
                        }else if (pValue instanceof Integer) {
                            m_pStreamUtil.writeInt(os, ((Integer)pValue).intValue());
                        }else if (pValue instanceof Long) {
                            m_pStreamUtil.writeLong(os, ((Long)pValue).longValue());
                        }else if (pValue instanceof Double) {
                            m_pStreamUtil.writeUTF(os, Double.toHexString(((Double)pValue).doubleValue()));
                        }else if (pValue instanceof Boolean) {
                            m_pStreamUtil.writeBoolean(os, ((Boolean)pValue).booleanValue());
                        }else if (pValue instanceof MQCGenericInfo) {
                            MQCGenericInfo pInfo = (MQCGenericInfo) pValue;
                            pInfo.writeToStream(os);
                        }else if (pValue instanceof List<?>) {
                            @SuppressWarnings("unchecked")
                            List<MQCGenericInfo> pList = (List<MQCGenericInfo>) pValue;
                            m_pStreamUtil.writeInt(os, pList.size());
                            for (MQCGenericInfo pInfo : pList) {
                                pInfo.writeToStream(os);
                            }
                        }else if (pValue instanceof MQCData) {
                            MQCData pData = (MQCData) pValue;
                            m_pStreamUtil.writeArray(os, pData.getBuffer(), 0, pData.getDataSize());
                        }else {
                            m_pStreamUtil.writeUTF(os, "UKN");
                        }
                    }
                }
            } // End Sync
            os.flush();
            bSuccess = true;
        } catch (IOException ioe) {
            log.fine("writeToStream failed: " + ioe.getMessage());
        }

        return bSuccess;
    }
    
    public boolean writeToData(MQCData pData) {
        boolean bSuccess = false;

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            writeToStream(bos);
            bos.flush();
            
            byte[] pBuffer = bos.toByteArray();
            pData.reset();
            pData.appendData(pBuffer, 0, pBuffer.length);
            
            // Success!
            bSuccess = true;
        }catch (IOException ioe) {
            log.info("writeToData failed: " + ioe.getMessage());
        }
        
        return bSuccess;
    }
    
    public boolean readFromData(MQCData pData) {
        boolean bSuccess = false;
        
        // Try to convert the byte array into a Generic Info Object
        ByteArrayInputStream bis = new ByteArrayInputStream(pData.getBuffer(), 0, pData.getDataSize());
        bSuccess = readFromStream(bis);
        
        return bSuccess;
    }
    
    public boolean readFromData(byte[] pBuffer, int iOffset, int iSize) {
        boolean bSuccess = false;
        
        // Try to convert the byte array into a Generic Info Object
        ByteArrayInputStream bis = new ByteArrayInputStream(pBuffer, iOffset, iSize);
        bSuccess = readFromStream(bis);
        
        return bSuccess;
    }
    
    public void copyTo(MQCGenericInfo pInfo) {
        pInfo.clear();

        List<_AttrElt> pAttrList = _getAttributeList();
        synchronized (pAttrList) {
            int iCount = pAttrList.size();
            for (int i=0;i<iCount;i++) {
                _AttrElt pElt = pAttrList.get(i);
                if (pElt.isVisible()) {
                    pInfo._setAttributeValue(pElt.getKey(), pElt.getType(), pElt.getValue());
                }
            }
        }
    }

    
    class _AttrElt {
        // Data
        private String                          m_strKey = null;
        private Object                          m_pValue = null;
        private boolean                         m_bVisible = false;
        private int                             m_iType = ATTR_TYPE_STRING;
        
        // Constructor
        public _AttrElt(String strKey) {
            super();
            m_strKey = strKey;
        }
        // Getters
        public boolean isVisible() {
            return m_bVisible;
        }        
        public Object getValue() {
            return m_pValue;
        }
        public int getType() {
            return m_iType;
        }
        public String getKey() {
            return m_strKey;
        }
        public boolean isKey(String strKey) {
            return m_strKey.equals(strKey);
        }
        // Setters
        public void setVisible(boolean bVisible) {
            m_bVisible = bVisible;
        }
        public void setValue(Object pValue) {
            m_pValue = pValue;
        }
        public void setType(int iType) {
            m_iType = iType;
        }
    }

    
    // Private Data
    private final Vector<_AttrElt>          m_pAttributeList = new Vector<_AttrElt>();
    
    private Vector<_AttrElt> _getAttributeList() {
        return m_pAttributeList;
    }
    private int _getAttributeCount() {
        int iCount = 0;
        synchronized (m_pAttributeList) {
            for (_AttrElt pElt : m_pAttributeList){
                if (pElt.isVisible()) {
                    iCount++;
                }
            }
        }
        return iCount;
    }
    private Object _getAttributeValue(String strKey) {
        return _getAttributeValue(strKey, true);
    }
    private Object _getAttributeValue(String strKey, boolean bVisibleOnly) {
        Object pValue = null;
        _AttrElt pElt = _getAttributeElt(strKey);
        if (pElt != null) {
            if (bVisibleOnly == false || pElt.isVisible()) {
                pValue = pElt.getValue();
            }
        }
        return pValue;
    }
    private void _setAttributeValue(String strKey, int iType, Object pValue) {
        synchronized (m_pAttributeList) {
            _AttrElt pElt = _getAttributeElt(strKey);
            if (pValue == null) {
                if (pElt != null) {
                    pElt.setVisible(false);
                }
            }else {
                if (pElt == null) {
                    pElt = new _AttrElt(strKey);
                    m_pAttributeList.addElement(pElt);
                }
                pElt.setType(iType);
                pElt.setValue(pValue);
                pElt.setVisible(true);
            }
        }
    }
    private _AttrElt _getAttributeElt(String strKey) {
        synchronized (m_pAttributeList) {
            int iCount = m_pAttributeList.size();
            for (int i=0;i<iCount;i++) {
                _AttrElt pElt = m_pAttributeList.elementAt(i);
                if (pElt.isKey(strKey)) {
                    return pElt;
                }
            }
            return null;
        }
    }
    private void _clearElts() {
        synchronized (m_pAttributeList) {
            int iCount = m_pAttributeList.size();
            for (int i=0;i<iCount;i++) {
                _AttrElt pElt = m_pAttributeList.elementAt(i);
                pElt.setVisible(false);
            }
        }
    }
}

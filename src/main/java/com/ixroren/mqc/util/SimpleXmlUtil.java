package com.ixroren.mqc.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Utility for reading and writing XML files and strings.
 * This class is targeted to be requirement-free lightweight, therefore it only
 * uses the XML functions of the Java runtime.
 *
 *
 */
public class SimpleXmlUtil implements MQCPublicApi
{

    /**
     * Load xml from file and create DOM document object.
     * @param path file path
     * @return DOM or null
     */
	public static Document loadXmlFromFile(String path)
	{
		Document result = null;
	    try (FileInputStream fis = new FileInputStream(path))
	    {
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        int i;
	        byte[] buffer = new byte[1024];
	        while ((i = fis.read(buffer)) != -1)
	        {
	        	bos.write(buffer, 0, i);
	        }
			result = loadXml(bos.toString());
	    }
		catch (IOException e)
	    {
	    	e.printStackTrace();
	    }
		return result;
	}

    /**
     * Save XML document to file.
     * @param path target path
     * @param document document to be stored
     * @return true on success
     */
	public static boolean saveXmlToFile(String path, Document document)
	{
		boolean result = false;
		String data = toXmlString(document);
	    try (FileOutputStream fos = new FileOutputStream(path))
	    {
	    	fos.write(data.getBytes());
			result = true;
	    }
		catch (IOException e)
	    {
	    	e.printStackTrace();
	    }
		return result;
	}


    /**
     * Load xml from string and create DOM document.
     * @param xml string with xml data
     * @return DOM or null on error
     */
	public static Document loadXml(String xml)
	{
		Document result = null;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource is = new InputSource(new StringReader(xml));
			result = builder.parse(is);
		}
		catch (Exception e)
		{
			result = null;
		}
		return result;
	}

    /**
     * Generate indented XML representation without XML declaration.
     * @return XML string or null on error
     */
	public static String toXmlString(Document configNode)
	{
		String result = null;
		try
		{
			TransformerFactory transFactory = TransformerFactory.newInstance();
			Transformer transformer = transFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StringWriter buffer = new StringWriter();
			StreamResult strResult = new StreamResult(buffer);
			DOMSource source = new DOMSource(configNode);
			transformer.transform(source, strResult);
			result = buffer.toString();
		}
		catch (Exception e)
		{
			result = null;
		}
		return result;
	}

    /**
     * Search if document represents an element with specified name.
     * @param document xml document
     * @param tag node name
     *
     * @return element  or <code>null</code>
     */
	public static Element getFirstChild(Document document, String tag)
	{
		Element result = null;
		if (document.getDocumentElement().getTagName().equals(tag))
		{
			result = document.getDocumentElement();
		}
		return result;
	}

    /**
     * Returns the first descendant element with the given tag name.
     * @param parent element to be searched
     * @param tag node name
     * @return element or <code>null</code>
     */
	public static Element getFirstChild(Element parent, String tag)
	{
		Element result = null;
		NodeList nodeList = parent.getElementsByTagName(tag);
		if (nodeList != null && nodeList.getLength()>0)
		{
			result = (Element)nodeList.item(0);
		}
		return result;
	}
}

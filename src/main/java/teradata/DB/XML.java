/*
 * Parses config/portal.xml, a path resolved against the working directory, with a DOM parser and
 * copies element text into public Vectors. getParameters collects SysName, Driver, URL, UserName
 * and Password for each SubSystem element into five parallel Vectors. getInfo collects one named
 * field for each element of a named section into vInfo. Both methods parse the file again on each
 * call and return false instead of throwing when parsing or lookup fails.
 */
package teradata.DB;

import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XML{

	public Vector vSysName = null;
	public Vector vDriver = null;
	public Vector vURL = null;
	public Vector vUserName = null;
	public Vector vPassword = null;
	
	public Vector vInfo = null;

	public boolean getParameters(){
		boolean success = true;
		vSysName = new Vector();
		vDriver = new Vector();
		vURL = new Vector();
		vUserName = new Vector();
		vPassword = new Vector();

		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse("config/portal.xml");
			doc.normalize();

			NodeList links = doc.getElementsByTagName("SubSystem");
						
			for (int i = 0; i < links.getLength(); i++){
				Element link = (Element)links.item(i);
				// Each field takes the text of the first matching child element. If a SubSystem
				// lacks one of them, or has one that is empty, an exception ends the loop and the
				// method returns false, leaving the Vectors partly filled.
				vSysName.addElement(link.getElementsByTagName("SysName").item(0).getFirstChild().getNodeValue());
				vDriver.addElement(link.getElementsByTagName("Driver").item(0).getFirstChild().getNodeValue());
				vURL.addElement(link.getElementsByTagName("URL").item(0).getFirstChild().getNodeValue());
				vUserName.addElement(link.getElementsByTagName("UserName").item(0).getFirstChild().getNodeValue());
				vPassword.addElement(link.getElementsByTagName("Password").item(0).getFirstChild().getNodeValue());
			}
		}
		catch(Exception e){
				System.out.println("----XML.read----");
				success=false;
			}	
		finally{
			}
		
		return success;
  }
	public boolean getInfo(String sectName, String fieldName){
		boolean success = true;
		vInfo = new Vector();

		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse("config/portal.xml");
			doc.normalize();

			NodeList links = doc.getElementsByTagName(sectName);
						
			for (int i = 0; i < links.getLength(); i++){
				Element link = (Element)links.item(i);
				// As in getParameters, only the first fieldName element in each section is read,
				// so getInfo("SubSystem", "URL") yields the same list as vURL.
				vInfo.addElement(link.getElementsByTagName(fieldName).item(0).getFirstChild().getNodeValue());
			}
		}
		catch(Exception e){
				System.out.println("----XML.getInfo----");
				success=false;
			}	
		finally{
			}
		
		return success;
  }
	
}

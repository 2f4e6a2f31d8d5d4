/*
 * Reads an XML document as text, taken either from a string saved in shared preferences or from an
 * app asset, and returns the value of one child tag inside the first element that carries a given
 * set tag. Both methods follow the same path: get the text, turn every ampersand into "&amp;",
 * parse it with XMLParser, then look up the first matching set element. They return an empty
 * string when parsing yields no document or no element has the set tag.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLUtils
{
    public static String GetStringFromXMLLocalFile(String xmlFileNameWithExtension, String xmlSetNameInXML, String xmlObjNameInSet, Context curContext)
    {
        // First Read in from local system
        String stringFromLocal = "";
        StringBuilder buf=new StringBuilder();
        InputStream xmlStream= null;
        try
        {
            xmlStream = curContext.getAssets().open(xmlFileNameWithExtension);
            BufferedReader in=
                    new BufferedReader(new InputStreamReader(xmlStream));
            String str;
            // readLine drops line terminators, so the lines are joined with nothing between them
            // and text split across two lines runs together.
            while ((str=in.readLine()) != null)
            {
                buf.append(str);
            }
            in.close();
        }
        catch (IOException e)
        {
            // The exception is only printed, and whatever was read before the failure is still
            // parsed; a missing asset leaves an empty string to parse.
            e.printStackTrace();
        }
        stringFromLocal = buf.toString();
        // Every ampersand is escaped, including those already starting an entity: "&lt;" becomes
        // "&amp;lt;", which parses back to the literal text "&lt;".
        String inputXML = stringFromLocal.replace("&", "&amp;");
        XMLParser parser = new XMLParser();

        Document doc = parser.getDomElement(inputXML); // getting DOM element

        // Read the object from the first element with the set name tag
        String returnVal = "";
        if(doc!=null){
            NodeList nl = doc.getElementsByTagName(xmlSetNameInXML);
            if (nl.getLength() > 0)
            {
                // Only the first element with the set tag is read; later elements with the same
                // tag are ignored.
                Element e = (Element) nl.item(0);
                returnVal = parser.getValue(e, xmlObjNameInSet);
            }
        }

        return returnVal;
    }


    public static String GetStringFromXMLSharedPrefsOrLocalFile(String appsettingsFileNameWithFolder, String xmlFileNameWithExtension, String xmlSetNameInXML, String xmlObjNameInSet, Context curContext)
    {
        SharedPreferences curPrefs = curContext.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
        // The key is the settings name passed in, and a missing key yields the empty string.
        String stringFromSharedPrefs = curPrefs.getString(appsettingsFileNameWithFolder, "");
        String stringFromLocal = "";
        String inputXML = "";
        // A stored empty string counts the same as no stored value, so the asset file is read
        // instead.
        if(!stringFromSharedPrefs.equals("")){
            inputXML = stringFromSharedPrefs.replace("&", "&amp;");
        }else{
            // Then Read in from local system
            StringBuilder buf=new StringBuilder();
            InputStream xmlStream= null;
            try
            {
                xmlStream = curContext.getAssets().open(xmlFileNameWithExtension);
                BufferedReader in=
                        new BufferedReader(new InputStreamReader(xmlStream));
                String str;
                while ((str=in.readLine()) != null) {
                    buf.append(str);
                }
                in.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            stringFromLocal = buf.toString();
            inputXML = stringFromLocal.replace("&", "&amp;");
        }
        XMLParser parser = new XMLParser();

        // getting DOM element
        Document doc = parser.getDomElement(inputXML);

        // Read the object from the first element with the set name tag
        String returnVal = "";
        if(doc!=null){
            NodeList nl = doc.getElementsByTagName(xmlSetNameInXML);
            if (nl.getLength() > 0)
            {
                Element e = (Element) nl.item(0);
                returnVal = parser.getValue(e, xmlObjNameInSet);
            }
        }
        return returnVal;
    }
}

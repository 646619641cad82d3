/*
 * Reads the files attached to a document object. It can list them, check them out to a
 * destination, or find a file name for one format. getAttachhedFiles and checkoutFiles build a
 * CommonDocument from the trimmed id and rethrow any failure as FoundationException. getDocName
 * runs a DBHelper print using the shared static select settings.
 */
package com.lanvebex.dstdp.common.file;

import com.lanvebex.enovia.dstdp.helper.DBHelper;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Format;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Select;
import com.matrixone.apps.common.CommonDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import matrix.db.Context;
import matrix.db.FileList;

public class SRCCommonDoc {

	
	private static final String NAME = "name";
	private static final String EXPRESSION_TYPE_BUS = "bus";
	public static final String fmt = "null";
	/**
	 * fmt is "null", so the check is true and format is null. Format.fromValue is never called.
	 */
	public static final Format format = "null".equalsIgnoreCase(fmt) ? null : Format.fromValue(fmt.toLowerCase(Locale.ENGLISH));
	/**
	 * Resolved once when the class loads and shared by every select that getDocName builds.
	 */
	public static final ExpressionType expressionType = ExpressionType.fromValue(EXPRESSION_TYPE_BUS);
	
	public FileList getAttachhedFiles(Context context, String objectId) throws FoundationException {
		FileList files = null;
		try {
			// A null objectId throws NullPointerException here, inside the try, so it comes out as
			// a FoundationException.
			CommonDocument cDoc = new CommonDocument(objectId.trim());
			files = cDoc.getFiles(context);		
		} catch (Exception exp) {
			throw new FoundationException(exp);
		}
		return files;
	}
	
	public String getDocName(Context context, String objectId , String fileFormat) throws FoundationException {
			List<Select> selectList = new ArrayList<Select>();
			// The result is stored under the key "name". For fileFormat "generic", the expression
			// is "format[generic].file.name".
			selectList.add(new Select(NAME, "format["+fileFormat+"].file."+NAME, expressionType, format, false));
			// There is no try here and objectId is not trimmed, so exceptions from the print reach
			// the caller without being wrapped.
			Dataobject objDoc = new DBHelper().print(context, objectId, selectList);
			String docName = (String) objDoc.getDataelements().get(NAME);
			return docName;
	}
	
	public void checkoutFiles(Context context, String objectId , String fileformat ,FileList filelist,String destination)  throws FoundationException {           
		try {
			CommonDocument commonDoc = new CommonDocument(objectId.trim());
			commonDoc.checkoutFiles(context, false, fileformat, filelist, destination);			
	        } catch (Exception exp) {
	        	throw new FoundationException(exp);
	        }
	}

	
}

/*
 * Supplies service classes with shared helper objects, each built by its getter on first use and
 * kept in an instance field, so later calls on the same instance reuse it. Setters let a caller
 * put in a different instance beforehand, for example a test double. Setting a field to null makes
 * the next getter call build a fresh default. delete goes through the same lazily created
 * DBHelper, so any helper set earlier is the one it uses.
 */
package com.lanvebex.dstdp.services.implementations;

import com.lanvebex.enovia.dstdp.helper.CommonAPIHelper;
import com.lanvebex.enovia.dstdp.helper.DBHelper;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.IndexQueryData;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/*
 @class ENOXSourcingCommonBaseImpl
 @description  This class is a base class providing lazily created helper objects.
 */

public class ENOXSourcingCommonBaseImpl{

    private DBHelper helper = null ;
    private CommonAPIHelper apiHelper = null ;
    private IndexQueryData indexQueryData = null;
    private ObjectUtil objectUtil = null;
    private static XLogger LOGGER = XLoggerFactory.getXLogger(ENOXSourcingCommonBaseImpl.class);
    /**
     * Get helper object
     * @return Instance of DBHelper Object
     */
    public DBHelper getHelper() {
        // The helper is created only when none is held yet, so repeated calls return the same
        // object until setHelper replaces it.
        if(helper == null) {
            helper = new DBHelper();
        }
        return helper;
    }

    /**
     * Assigns Helper Object
     * @param helper to Assign
     */

    public void setHelper(DBHelper helper) {
        this.helper = helper;
    }

    /**
     * Get ApiHelper object
     * @return Instance of ApiHelper Object
     */
    public CommonAPIHelper getApiHelper() {
        if(apiHelper == null) {
            apiHelper = new CommonAPIHelper() ;
        }
        return apiHelper;
    }

    /**
     * Assigns ApiHelper Object
     * @param apiHelper to Assign
     */
    public void setApiHelper(CommonAPIHelper apiHelper) {
        this.apiHelper = apiHelper;
    }


    public void delete(Context context,String objectId) throws FoundationException, MatrixException{
        try {
            // Going through getHelper rather than the field means delete works even if no helper
            // was ever set.
            getHelper().deleteObject(context,objectId);
        }catch(Exception e) {
            // The exception is logged and then rethrown unchanged, so callers still see the
            // original failure. Rethrowing a caught Exception compiles here because the try block
            // can only throw the declared checked types or unchecked ones.
            LOGGER.catching(e);
            throw e;
        }


    }

    public IndexQueryData getIndexQueryData() {
        if (indexQueryData==null) {
            indexQueryData = new IndexQueryData();
        }
        return indexQueryData;
    }

    public void setIndexQueryData(IndexQueryData indexQueryData) {
        this.indexQueryData = indexQueryData;
    }

    public ObjectUtil getObjectUtil() {
        if (objectUtil==null) {
            objectUtil = new ObjectUtil();
        }
        return objectUtil;
    }

    public void setObjectUtil(ObjectUtil objectUtil) {
        this.objectUtil = objectUtil;
    }
}

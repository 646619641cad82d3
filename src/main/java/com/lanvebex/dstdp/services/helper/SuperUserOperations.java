package com.lanvebex.dstdp.services.helper;

import com.lanvebex.enovia.dstdp.helper.DBHelper;
import com.lanvebex.enovia.dstdp.util.UIUtil;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.ContextUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.MqlUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectEditUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.PropertyUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpandData;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * <p>A wrapper for the set of Data access APIs which enables the users to
 * run these operations.</p>
 * 
 * <p> The access APIs in this class help the developers to only pass the parameters
 * for the corresponding data operation, which then takes care of internally running
 * the same as SuperUser after a context switch.
 * The security against this aspect should be handled by the developer which uses this layer.
 * </p>
 * 
 *
 */
public class SuperUserOperations
{
	/**
	 * mql command template used to get business object data
	 */
	private static final String PRINT_BUS_DUMP = "print bus $1 select $2 dump $3";
	/**
	 * logger instance for class logs
	 */
	static final XLogger LOGGER = XLoggerFactory.getXLogger(SuperUserOperations.class);
	/**
	 * database helper object to make the
	 * data access layers easier to use
	 * for the developer.
	 * 
	 */
	private DBHelper helper;
	/**
	 * password string used through elevated context
	 */
	private static final String PASSWORD = "";
	/**
	 * User that every elevated operation switches to. pushContext and popContext both compare
	 * against it ignoring case, so the pair stays balanced only while both use this same constant.
	 */
	private static final String USER_AGENT = "User Agent";
	
	
	/**
	 * mql template used to get business object data
	 */
	private static final String PRINT_BUS_$1_SELECT_$2_DUMP = "print bus $1 select $2 dump";

	
	/**
	 * <p>The synchronized method to get the
	 * the database helper object.</p>
	 * 
	 * @return DBHelper object
	 */
	public synchronized DBHelper getHelper()
	{
		// Created lazily on first use. Synchronization keeps concurrent first calls from building
		// two helpers.
		if(this.helper == null)
		{
			this.helper = new DBHelper();
		}
		return this.helper;
	}
	/**
	 * Setter method used to set the database
	 * helper object when some
	 * mocking of database layer is needed.
	 * 
	 * @param helper
	 */
	public void setHelper(DBHelper helper)
	{
		// Replaces whatever getHelper would otherwise create, so a mock set here is returned from
		// then on.
		this.helper = helper ;
	}
	
	/**
	 * API exposed to provide
	 * the schema name
	 * for any symbolic name.
	 * 
	 * @param ctx Context object
	 * @param sCastSchema schema short values of any type
	 * @return schema name resolved for the input value
	 */
	public String getOrgName(Context ctx, String sCastSchema){
		return PropertyUtil.getSchemaName(ctx, sCastSchema);
	}
	
	/**
	 * Connects a child to a father using the schema type
	 * 
	 * @param ctx Context object
	 * @param fatherId id of the connecting object
	 * @param sType schema name of the type of the son object
	 * @param sRelName schema name of the connecting relationship
	 * @param oAttrs attributes of the connection
	 * @return
	 * @throws FoundationException
	 */
	public String connect(Context ctx ,String fatherId, String sRelName, String sType, Map oAttrs) throws FoundationException {
		try {
			pushContext(ctx);
			// sType is resolved from its symbolic name through getOrgName, while sRelName is
			// passed unchanged.
			return ObjectEditUtil.connect(ctx, fatherId, getOrgName(ctx,sType), sRelName, oAttrs, false);
		} finally {
			popContext(ctx);
		}
	}
	
	/**
	 * Pops the threadlocal context
	 * 
	 * @param ctx
	 * @throws FoundationException
	 */
	public void popContext(Context ctx) throws FoundationException{
		// Only pops when the current user is USER_AGENT, which is what pushContext or a direct
		// ContextUtil.pushContext with USER_AGENT leaves behind. If the push was skipped and the
		// caller was never USER_AGENT, this does nothing, so every finally block may call it.
		if(USER_AGENT.equalsIgnoreCase(ctx.getUser())){
			ContextUtil.popContext(ctx); 
		}	
	}
	
	/**
	 * Pushes the threadlocal context
	 * 
	 * @param ctx
	 * @throws FoundationException
	 */
	public void pushContext(Context ctx) throws FoundationException{
		// Pushes only when the caller is not already USER_AGENT (compared ignoring case). Every
		// push here is undone by popContext in a finally block, so the elevated context never
		// outlives the call, even when the operation throws.
		if(!USER_AGENT.equalsIgnoreCase(ctx.getUser())){
			ContextUtil.pushContext(ctx,USER_AGENT,PASSWORD,"");
			}
	}
	
	/**
	 * Changes the from or to side of a relationship
	 * 
	 * @param ctx
	 * @param conId
	 * @param isFromSide
	 * @param newObjId
	 * @throws MatrixException
	 * @throws FoundationException
	 */
	public void setFromToObject(Context ctx , String conId, boolean isFromSide, String newObjId) throws MatrixException, FoundationException {
		try {
			pushContext(ctx);
			String mql = "";
			// isFromSide selects which end of the connection is moved to newObjId.
			if(isFromSide) {
				mql = "modify connection $1 from $2";
			} else {
				mql = "modify connection $1 to $2";
			}
			MqlUtil.mqlCommand(ctx,mql, new String[]{conId,newObjId});
		} finally {
			popContext(ctx);
		}
	}
	
	/**
	 * create proxy structure : proxy object under virtual environment
	 * @param ctx
	 * @param iOrgType
	 * @param iOrgPolicy
	 * @param iOrgName
	 * @param iRev
	 * @param iDescription
	 * @return objectId
	 * @throws FoundationException 
	 */
	public String createProxyObject(Context ctx, String iOrgType, String iOrgPolicy, String iOrgName, String iRev, String iDescription) throws FoundationException {
		String sObjectId = null;
		String sType = null;
		String sPolicy = null;
		if(iOrgType!=null)
		{
			sType = PropertyUtil.getSchemaName(ctx, iOrgType);
			if (iOrgPolicy!=null){
				sPolicy = PropertyUtil.getSchemaName(ctx, iOrgPolicy);		
			}
			String sName = iOrgName;
			Map oAtts = new HashMap();
			String sRev=iRev;
			if(UIUtil.isNullOrEmpty(iRev))
				sRev="-";
			String sDescription=null;
			ContextUtil.pushContext(ctx);
			try {
				sDescription=iDescription;
				// An empty description is sent as null.
				if (UIUtil.isNullOrEmpty(sDescription)){
					sDescription=null;
				}
              	// Unlike createObject, this uses the context vault and does not reassign the owner
              	// afterwards.
              	sObjectId = ObjectEditUtil.create(ctx, sType,sName, sRev, sPolicy, ctx.getVault().getName(), sDescription,false,true,oAtts);
			} catch (Exception e) {
				// Logged and rethrown unchanged, so the caller still sees the original exception
				// after the finally pops.
				LOGGER.catching(e);				
				throw e;
			}finally
			{
				popContext(ctx);
			}
		}
		return sObjectId;
	}

	public void addInterface(Context ctx, String sObjectId, String iVirtualType) throws FoundationException {
		
		try {
			pushContext(ctx);
			MqlUtil.mqlCommand(ctx,"modify bus $1 add interface $2", new String[]{sObjectId, iVirtualType});
		} finally {
			popContext(ctx);
		}
	}

	public void setAttributeValues(Context ctx, String oidcpNew,
			Map oAttrsPropNew) throws FoundationException {
		try {
			pushContext(ctx);
			ObjectEditUtil.modify(ctx, oidcpNew, oAttrsPropNew, false);
		} finally {
			popContext(ctx);
		}			
		
	}

	/**
	 * Disconnects the relationship
	 * @param ctx
	 * @param sConId
	 * @throws FoundationException
	 */
	public void disconnect(Context ctx, String sConId) throws FoundationException {
		try {
			pushContext(ctx);
			ObjectEditUtil.disconnect(ctx, sConId);
		} finally {
			popContext(ctx);
		}
		
	}
	
	/**
	 * @param ctx
	 * @param iObjectId
	 * @param iRelation
	 * @param iConnectedObjectId
	 * @throws FoundationException 
	 */
	public void disconnect(Context ctx, String iObjectId,String iRelation,String iConnectedObjectId) throws FoundationException {
		try {
			pushContext(ctx);
			ObjectEditUtil.disconnect(ctx, iObjectId, iRelation, iConnectedObjectId);
		} finally {
			popContext(ctx);
		}
		
	}
	
	/**
	 * @param ctx
	 * @param cmd
	 * @param iObjectId
	 * @param iConnectionId
	 * @throws FoundationException 
	 */
	public void deleteObject(Context ctx,String cmd, String iObjectId,String iConnectionId) throws FoundationException{
		// cmd must use $1 for the object id and, when iConnectionId is non-empty, $2 for the
		// connection id.
		try {
			// Pushes USER_AGENT directly, without pushContext's check. The pop in finally matches
			// because the user is then USER_AGENT.
			ContextUtil.pushContext(ctx, USER_AGENT, PASSWORD, "");
			if(UIUtil.isNotNullAndNotEmpty(iConnectionId)) {
				MqlUtil.mqlCommand(ctx,cmd,new String[] {iObjectId,iConnectionId});
			} else {
				MqlUtil.mqlCommand(ctx,cmd,new String[] {iObjectId});
			}
		} finally {
			popContext(ctx);
		}
		
	}

	
	/**
	Deletes the input business object using the superuser context
	@param ctx
	@param sObjectId
	@throws FoundationException  */
	public void deleteObject(Context ctx, String sObjectId) throws FoundationException {
		try {
			pushContext(ctx);
			ObjectEditUtil.delete(ctx, sObjectId);
		} finally {
			popContext(ctx);
		}
		
	}
	
	/**
	 * Set the business object name
	 * @param ctx
	 * @param sObjectId
	 * @param iNewName
	 * @throws FoundationException 
	 */
	public void updateName(Context ctx, String sObjectId, String iNewName) throws FoundationException {
		try {
			pushContext(ctx);
			MqlUtil.mqlCommand(ctx,"modify bus $1 name $2", new String[]{sObjectId,iNewName});
		} finally {
			popContext(ctx);
		}
		
	}
	
	/**
	 * Modifies an object -- to be used when a very specific modify is to be implemented
	 * @param ctx
	 * @param cmd
	 * @param iObjectId
	 * @param iParam
	 * @throws FoundationException
	 */
	public void modifyObject(Context ctx, String cmd, String iObjectId,String iParam) throws FoundationException{
		// cmd must take exactly two placeholders: $1 for the object and $2 for iParam.
		try{
			ContextUtil.pushContext(ctx, USER_AGENT, PASSWORD, "");
			MqlUtil.mqlCommand(ctx,cmd,new String[] {iObjectId,iParam});
		}finally{
			popContext(ctx);
		}
	}


	/**
	 * Change the policy of the input business object.
	 * @param ctx
	 * @param sObjectId
	 * @param sPolicyName
	 * @throws FoundationException
	 */
	public void changePolicy(Context ctx,  String sObjectId, String sPolicyName) throws FoundationException {
		String cmd = "modify bus $1 policy $2";
		try {
			pushContext(ctx);
			MqlUtil.mqlCommand(ctx,cmd,new String[] {sObjectId,sPolicyName});
		} finally {
			popContext(ctx);
		}
		
	}

	/**
	 * Deletes one business object using the superuser context
	 * @param ctx
	 * @param objId id of the object which needs to be deleted
	 * @throws FoundationException
	 */
	public void delete(Context ctx, String objId) throws FoundationException {
		String cmd = "delete bus $1 ";
		try {
			ContextUtil.pushContext(ctx,USER_AGENT,PASSWORD,"");
			MqlUtil.mqlCommand(ctx,cmd, new String[] {objId});
		} finally {
			popContext(ctx);
		}
	}

	
	/**
	 * <p>
	 * Executes the ObjectUtil print api using the superuser
	 * context.</p>
	 * 
	 * @param ctx
	 *            Context object
	 * @param objId
	 *            id of the object which needs to be dumped
	 * @param selectables
	 *            List of selects to be dumped
	 * @return Dataobject object with the dumped data
	 * @throws FoundationException
	 */
	public Dataobject print(Context ctx, String objId, List<Selectable> selectables) throws FoundationException  {
		Dataobject objCollection = new Dataobject();
		try {
			ContextUtil.pushContext(ctx,USER_AGENT,PASSWORD,"");
			// Replaces the initial empty Dataobject. If print throws, nothing is returned and the
			// exception propagates after the pop.
			objCollection =  ObjectUtil.print(ctx,objId,null, selectables);
		}finally {
			popContext(ctx);
		}
		return objCollection;
	}
	
	/**
	 * executes MQL command using
	 * superContext
	 * 
	 * @param ctx context object
	 * @param cmd mql command parameterized
	 * @param args mql command arguments
	 * @return empty Dataobject
	 * @throws FoundationException 
	 */
	public Dataobject mqlCommand(Context ctx, String cmd, String ... args) throws FoundationException {
		// The MQL output is discarded. The caller always gets a new, empty Dataobject.
		Dataobject objCollection = new Dataobject();
		try {
			ContextUtil.pushContext(ctx,USER_AGENT,PASSWORD,"");
			MqlUtil.mqlCommand(ctx,cmd,args);
		}finally {
			popContext(ctx);
		}
		return objCollection;
	}
	
	/**Modifies the attribute values for an input connection using
	 * super user context.
	 * 
	 * @param ctx
	 * @param connectId Id of a connection
	 * @param oAttrs map of attribute name in the key, and their corresponding values in the value
	 * @throws FoundationException
	 */
	public void updateRelationAttribute(Context ctx , String connectId,Map oAttrs) throws FoundationException  {
		try{
			ContextUtil.pushContext(ctx,USER_AGENT,PASSWORD,"");
			ObjectEditUtil.modifyConnection(ctx, connectId,  oAttrs, false);
		}finally{
			popContext(ctx);
		}
	}
	
	/**
	 * Modifies a relationship from side.
	 * 
	 * @param ctx
	 * @param connectId Id of a connection
	 * @param iObjectId id of a new object to be connected
	 * @throws FoundationException
	 */
	public void modifyConnection(Context ctx ,String connectId, String iObjectId) throws FoundationException  {
		try{
			ContextUtil.pushContext(ctx,USER_AGENT,PASSWORD,"");
			// Always moves the from end. modifyConnectionToSide moves the to end.
			String	sCmd = "modify connection $1 from $2";
			MqlUtil.mqlCommand(ctx, sCmd,connectId,iObjectId);
		}finally{
			popContext(ctx);
		}
	}
	
	/**
	 * revise a BO 
	 * 
	 * @param ctx Matrix Context
	 * @param oid from object OID
	 * @return
	 * @throws FoundationException
	 * @throws FrameworkException 
	 */
	public String reviseObject(Context ctx, String oid)  throws FoundationException, FrameworkException {
		String newId = null;
		try{
			// Read before the push for the same reason as in createObject. The new revision's
			// owner becomes the caller, not USER_AGENT.
			String sCurrentUser=ctx.getUser();
			pushContext(ctx);
			newId = ObjectEditUtil.revise(ctx, oid, null,true );
			String mql="modify bus $1 owner $2";
			MqlUtil.mqlCommand(ctx, mql, new String[] {newId,sCurrentUser});
			return newId;
		}finally{
			popContext(ctx);
		}
	}
		
	/**Modifies a toside of relationship.
	 * 
	 * @param ctx
	 * @param connectId Id of a connection
	 * @param iObjectId id of a new object to be connected
	 * @throws FoundationException
	 */
	public void modifyConnectionToSide(Context ctx, String connectId, String iObjectId) throws FoundationException  {
		try{
			ContextUtil.pushContext(ctx,USER_AGENT,PASSWORD,"");
			String	sCmd = "modify connection $1 to $2";
			MqlUtil.mqlCommand(ctx, sCmd,connectId,iObjectId);
		}finally{
			popContext(ctx);
		}
	}
	
	/**Sets the attribute values on the provided relationship.
	 * 
	 * @param ctx
	 * @param connectId
	 * @param oAttrs	Attribute names in the key and their correspoding values in the value
	 * @throws FoundationException
	 */
	public void setRelAttributeValues(Context ctx, String connectId, Map oAttrs) throws FoundationException  {
		try{
			ContextUtil.pushContext(ctx,USER_AGENT,PASSWORD,"");
			ObjectEditUtil.modifyConnection(ctx, connectId, oAttrs, false);
		}finally{
			popContext(ctx);
		}
	}
	
	/**Gets the related objects of the provided business object using the 
	 * superUser context.
	 * 
	 * @param ctx
	 * @param objId	Id of the business object
	 * @param eType	Expand type pattern
	 * @param rPattern Expand relationship pattern
	 * @param isTo
	 * @param isFrom
	 * @param listSelectables list containing the select expressions to be returned.
	 * @return Datacollection object returned from the expand operation
	 * @throws FoundationException
	 */
	public Datacollection getRelatedObjects(Context ctx, String objId,String eType,
			String rPattern, Boolean isTo, Boolean isFrom, List<Selectable> listSelectables) throws FoundationException  {
		
		Datacollection dcResult = new Datacollection();
		try{
			ContextUtil.pushContext(ctx,USER_AGENT,PASSWORD,"");
			Dataobject rootObject = new Dataobject();
			rootObject.setId(objId);
			ExpandData expandData = new ExpandData();
			// A null pattern leaves the ExpandData default in place instead of setting null.
			if(eType != null){
				expandData.setTypePattern(eType);
			}
			if(rPattern != null){
				expandData.setRelationshipPattern(rPattern);
			}
			// isTo and isFrom are passed through as given, including null.
			expandData.setGetTo(isTo);
			expandData.setGetFrom(isFrom);
			dcResult =  ObjectUtil.expand(ctx, rootObject, expandData, listSelectables);
		}finally{
			popContext(ctx);
		}
		return dcResult;
	}
	
	/**Gets the related objects of the provided business object using the
	 * superUser context.
	 * 
	 * @param ctx
	 * @param objId	Id of the business object
	 * @param eType	Expand type pattern
	 * @param rPattern Expand relationship pattern
	 * @param isTo
	 * @param isFrom
	 * @param objectWhere
	 * 			expression to filter the objects on their attributes
	 * @param listSelectables list containing the select expressions to be returned.
	 * @return Datacollection object returned from the expand operation
	 * @throws FoundationException
	 */
	public Datacollection getRelatedObjects(Context ctx, String objId,String eType,
			String rPattern, Boolean isTo, Boolean isFrom, String objectWhere, List<Selectable> listSelectables) throws FoundationException  {

		Datacollection dcResult = new Datacollection();
		try{
			ContextUtil.pushContext(ctx,USER_AGENT,PASSWORD,"");
			Dataobject rootObject = new Dataobject();
			rootObject.setId(objId);
			ExpandData expandData = new ExpandData();
			if(eType != null){
				expandData.setTypePattern(eType);
			}
			if(rPattern != null){
				expandData.setRelationshipPattern(rPattern);
			}
			expandData.setGetTo(isTo);
			expandData.setGetFrom(isFrom);
			// Unlike the pattern fields, objectWhere is set even when null.
			expandData.setObjectWhere(objectWhere);
			dcResult =  ObjectUtil.expand(ctx, rootObject, expandData, listSelectables);
		}finally{
			popContext(ctx);
		}
		return dcResult;
	}
	
	/**
	 * Creating a type instance using the required type
	 * policy name and attributes
	 * 
	 * @param ctx Matrix Context
	 * @param iOrgType schema name of the type of the son object
	 * @param iOrgPolicy schema name of the policy of the son object
	 * @param iOrgName name for the new object. If null or empty and an object generator exists, autoname is used 
	 * @param iRev revision for the new object
	 * @param iDescription description for the new object
	 * @param oAttrsProp attributes of the object
	 * @return New object id
	 * @throws FoundationException
	 */
	public String createObject(Context ctx, String iOrgType, String iOrgPolicy, String iOrgName, String iRev, String iDescription, Map<String,String> oAttrsProp) throws FoundationException, FrameworkException  {
		
		String sObjectId = null;
		String sType = null;
		String sPolicy = null;
		// With a null iOrgType nothing is created and null is returned. Callers must check for it.
		if(iOrgType!=null){
			sType = PropertyUtil.getSchemaName(ctx, iOrgType);
			if (iOrgPolicy!=null){
				sPolicy = PropertyUtil.getSchemaName(ctx, iOrgPolicy);		
			}		
			String sName = iOrgName;
			String sVault = ctx.getVault().getName();
			Map oAttrs = oAttrsProp;
			if(oAttrs==null){
				oAttrs = new HashMap();	
			}
			String sRev=iRev;
			// Autonaming happens only when no name was given and at least one "eService Object
			// Generator" object exists for the resolved type, meaning the temp query returns
			// non-empty output. This query and autoName run before the push, so they run as the
			// caller.
			if(UIUtil.isNullOrEmpty(iOrgName) && UIUtil.isNotNullAndNotEmpty(MqlUtil.mqlCommand(ctx, "temp query bus $1 $2 $3 select $4", new String[]{"eService Object Generator",sType,"*","ID"})))
			{
				//autoname
				sName = FrameworkUtil.autoName(ctx, sType, null,sPolicy,sVault, null,true,false);			
			}
			// An empty or null revision falls back to "-".
			if(UIUtil.isNullOrEmpty(iRev))
				sRev="-";

			try {						
			    // The caller's user is captured before the push. After pushContext, ctx.getUser()
			    // returns USER_AGENT, and the owner set below would be wrong.
			    String sCurrentUser=ctx.getUser();
				pushContext(ctx);
				// The vault is passed as null here; the context vault (sVault) is only used for
				// autonaming.
				sObjectId = ObjectEditUtil.create(ctx, sType, sName, sRev, sPolicy, null, iDescription,false,false,oAttrs);
				String mql= "modify bus $1 owner $2";
				// Ownership goes back to the original caller, so the object is not left owned by
				// USER_AGENT.
				MqlUtil.mqlCommand(ctx, mql, new String[] {sObjectId,sCurrentUser});
				} finally {
				popContext(ctx);
			}
		}
		return sObjectId;
	}

	/**
	 * Creates a bus ownership
	 * 
	 * @param ctx
	 * @param oidcpNew string containing objectID to connect
	 * @param iFor
	 * @param isParent
	 * @param sSearchText
	 * @param iAddAccess
	 * @throws FoundationException
	 */
	public void createObjectOwnership(Context ctx, String oidcpNew,
			String iFor, String isParent, String sSearchText, String iAddAccess) throws FoundationException {
		try {
			ContextUtil.pushContext(ctx,USER_AGENT,PASSWORD,"");
			// Positional mapping: $2 is iFor, $3 is isParent, $4 is iAddAccess. The trailing "as "
			// is completed by the loop below.
			String sCmd = "modify bus $1 add ownership $2 $3 for $4 as ";
			List sParams = new ArrayList();
			sParams.add(oidcpNew);
			sParams.add(iFor);
			sParams.add(isParent);
			sParams.add(iAddAccess);
			// sSearchText must not be null. Each comma-separated piece gets its own placeholder
			// starting at $5, for example "read,modify" gives "... as  $5, $6" with params [oid,
			// iFor, isParent, iAddAccess, "read", "modify"].
			String [] aText = sSearchText.split(",");
			for (int i=0;i<aText.length;i++)
			{
				sCmd+=" $"+(i+5);
				if (i!=aText.length-1){
					sCmd+=",";
				}
				sParams.add(aText[i]);				
			}
			// The list overload with true takes its arguments from sParams in order, so the list
			// order must match the $n numbering built above.
			MqlUtil.mqlCommand(ctx,sCmd,true, sParams);
		} finally {
			popContext(ctx);
		}
		
	}

	/**
	 * Gets the interfaces of a business object, dumped with the given delimiter
	 */
	public String getInterface(Context ctx, String sOid, String sDelimiter) throws FoundationException  {
		String sInterfaceDetails = "";
		try {
			ContextUtil.pushContext(ctx,USER_AGENT,PASSWORD,"");
			sInterfaceDetails = MqlUtil.mqlCommand(ctx, "print bus $1 select interface dump $2", new String[]{sOid,sDelimiter});			
		} finally {
			popContext(ctx);
		}
		return sInterfaceDetails;
	}

	/**
	 * Inherit AccessRequested attributes from the source
	 * 
	 * @param ctx
	 * @param sourceOId
	 * @param targetOID
	 * @param accessRequested
	 * @param givenPerson
	 * @throws FoundationException 
	 */
	public void inheritObjectOwnership(Context ctx, String targetOID, String sourceOId, String accessRequested, String givenPerson) throws FoundationException  {
		try{
			pushContext(ctx);
			String sTempGivenPerson = givenPerson;
			// A null person becomes the empty string, so $3 always has a value.
			if(sTempGivenPerson==null)
				sTempGivenPerson="";
			String mql = "modify bus $1 add ownership bus $2 for $3";
			// "as $4" is appended only for a non-empty access. The argument array must then have
			// four entries, otherwise three.
			if(accessRequested!=null && !"".equals(accessRequested)) {
				mql+=" as $4";
				MqlUtil.mqlCommand(ctx, mql, new String[] {targetOID,sourceOId,sTempGivenPerson,accessRequested});	
			} else {
				MqlUtil.mqlCommand(ctx, mql, new String[] {targetOID,sourceOId, sTempGivenPerson});
			}
		}finally{
			popContext(ctx);
		}
		
	}
	
	/**
	 * Performs a promote on the provided business object
	 * @param ctx
	 * @param oid
	 * @param stateName
	 * @throws MatrixException
	 * @throws FoundationException
	 */
	public void promote(Context ctx, String oid , String stateName) throws MatrixException,FoundationException	{
		try{
			pushContext(ctx);
			BusinessObject newbo = new BusinessObject(oid);
			newbo.current(ctx, stateName);
		}finally{
			popContext(ctx);
		}
	}
	/**
	 * create a relation between two bus with OOTB 
	 *
	 * @param ctx
	 * @param iFromId
	 * @param iToId
	 * @param iRelId
	 * @throws FoundationException
	 */
	public String connect(Context ctx, String iFromId, String iToId, String iRelId) throws FoundationException {
		
		String result = "";
		
		try {
			pushContext(ctx);
			String sDelimiter = "|";
			// $1 is the from object, $2 the relationship, $3 the to object. The dump returns the
			// new connection's physicalid.
			String dumpCommand = "connect bus $1 rel $2 to $3 select $4 dump $5";
			result = MqlUtil.mqlCommand(ctx, dumpCommand, new String[] { iFromId, iRelId, iToId, getPhysicalIdSelectable(), sDelimiter });
		} finally {
			popContext(ctx);
		}
		
		return result;
	}
	
	/**
	 * @return the physicalid selectable
	 */
	private String getPhysicalIdSelectable() {
		return "physicalid";
	}

	/**
	 * Create relation between two relations 
	 * 
	 * @param ctx
	 * @param iFromRelId
	 * @param iToRelId
	 * @param iRelId
	 * @return
	 * @throws FoundationException
	 */
	public String connectRelToRel(Context ctx, String iFromRelId, String iToRelId, String iRelId) throws FoundationException {
			
		String result = "";
		
		try {
			pushContext(ctx);
			String sDelimiter = "|";
			// In the three add-connection commands, $1 is the relationship type and the select
			// dumps the new connection's physicalid.
			String dumpCommand = "add connection $1 fromrel $2 torel $3 select $4 dump $5";
			result = MqlUtil.mqlCommand(ctx, dumpCommand, new String[] { iRelId, iFromRelId, iToRelId, getPhysicalIdSelectable(), sDelimiter });
		} finally {
			popContext(ctx);
		}
		
		return result;
	}
	
	/**
	 * Create Relationship between Type and Relationship 
	 * 
	 * @param ctx
	 * @param iFromTypeId
	 * @param iToRelId
	 * @param iRelId
	 * @return
	 * @throws FoundationException
	 */
	public String connectTypeToRel(Context ctx, String iFromTypeId, String iToRelId, String iRelId) throws FoundationException {
			
		String result = "";
		
		try {
			pushContext(ctx);
			String sDelimiter = "|";
			String dumpCommand = "add connection $1 from $2 torel $3 select $4 dump $5";
			result = MqlUtil.mqlCommand(ctx, dumpCommand, new String[] { iRelId, iFromTypeId, iToRelId, getPhysicalIdSelectable(), sDelimiter });
		} finally {
			popContext(ctx);
		}
		
		return result;
	}
	
	/**
	 * Create Relationship between Relationship and Type 
	 * 
	 * @param ctx
	 * @param iFromRelId
	 * @param iToId
	 * @param iRelId
	 * @return
	 * @throws FoundationException
	 */
	public String connectRelToType(Context ctx, String iFromRelId, String iToId, String iRelId) throws FoundationException {
			
		String result = "";
		
		try {
			pushContext(ctx);
			String sDelimiter = "|";
			String dumpCommand = "add connection $1 fromrel $2 to $3 select $4 dump $5";
			result = MqlUtil.mqlCommand(ctx, dumpCommand, new String[] { iRelId, iFromRelId, iToId, getPhysicalIdSelectable(), sDelimiter });
		} finally {
			popContext(ctx);
		}
		
		return result;
	}
	
	/**
	 * Set policy for a Bus 
	 * 
	 * @param ctx
	 * @param iBoId
	 * @param iPolicyId
	 * @throws FoundationException
	 */
	public void setPolicy(Context ctx, String iBoId, String iPolicyId) throws FoundationException {
		
		try {
			pushContext(ctx);
			// Same command as changePolicy. The second argument is substituted as the policy
			// value.
			MqlUtil.mqlCommand(ctx,"modify bus $1 policy $2",new String[] {iBoId, iPolicyId});
		} finally {
			popContext(ctx);
		}
	}
	
	/**
	 * Change state for a business object
	 * @param ctx
	 * @param iBoId
	 * @param iStateId
	 * @throws FoundationException
	 */
	public void changeState(Context ctx, String iBoId, String iStateId) throws FoundationException {
		
		try {
			pushContext(ctx);
			// Sets the current state directly through MQL, while promote uses
			// BusinessObject.current.
			MqlUtil.mqlCommand(ctx,"modify bus $1 current $2",new String[] {iBoId, iStateId});
		} finally {
			popContext(ctx);
		}
	}
	
	/**
	 * Add a type to an interface
	 * @param ctx
	 * @param iInterfaceId
	 * @param iTypeId
	 * @throws FoundationException
	 */
	public void modifyInterfaceAddType(Context ctx, String iInterfaceId, String iTypeId) throws FoundationException {
		
		try {
			pushContext(ctx);
			MqlUtil.mqlCommand(ctx,"modify interface $1 add type $2",new String[] {iInterfaceId, iTypeId});
		} finally {
			popContext(ctx);
		}
	}
	
	/**
	 * Check relationship existence from Bus to Bus
	 * 
	 * @param ctx
	 * @param iFromId
	 * @param iToId
	 * @param iRelId
	 * @return
	 * @throws FoundationException
	 */
	public String checkRelationshipExistence(Context ctx, String iFromId, String iToId, String iRelId) throws FoundationException {
		
		String result = "";
		try {
			pushContext(ctx);
			
			// iRelId and iToId are spliced into the select text itself. Only the bus id and the
			// delimiter go through placeholders.
			String sRelExpression = "relationship[" + iRelId + "|to.physicalid==" + iToId + "].physicalid";
			
			String sDelimiter = "|";
			String command = "print bus $1 select $2 dump $3";
			result = MqlUtil.mqlCommand(ctx, command, new String[]{iFromId, sRelExpression, sDelimiter});
		} finally {
			popContext(ctx);
		}
		
		return result;
	}
	
	/**
	 * Check exiestence of a relationship between Type and Relationship
	 * 
	 * @param ctx
	 * @param iTypeFromId
	 * @param iToRelId
	 * @param iRelId
	 * @return
	 * @throws FoundationException
	 */
	public String checkTypeToRelRelationshipExistence(Context ctx, String iTypeFromId, String iToRelId, String iRelId) throws FoundationException {
		
		String result = "";
		
		try {
			pushContext(ctx);
			// Same pattern as checkRelationshipExistence, but it filters on the connection's torel
			// end.
			String sRelExpression = "relationship[" + iRelId + "|torel.physicalid==" + iToRelId + "].physicalid";
			
			String sDelimiter = "|";
			String command = "print bus $1 select $2 dump $3";
			result = MqlUtil.mqlCommand(ctx, command, new String[]{iTypeFromId, sRelExpression, sDelimiter});
		} finally {
			popContext(ctx);
		}
		
		return result;
	}
	
	/**
	 * Check existence of a relationship from one relationship to Type
	 * 
	 * @param ctx
	 * @param iRelFromId
	 * @param iToId
	 * @param iRelId
	 * @return
	 * @throws FoundationException
	 */
	public String checkRelRelationshipToTypeExistence(Context ctx, String iRelFromId, String iToId, String iRelId) throws FoundationException {
		
		String result = "";
		
		try {
			pushContext(ctx);
			// The object printed is iToId and the filter is on fromrel, so this looks at
			// relationships ending on iToId.
			String sRelExpression = "relationship[" + iRelId + "|fromrel.physicalid==" + iRelFromId + "].physicalid";
			
			String sDelimiter = "|";
			String command = "print bus $1 select $2 dump $3";
			result = MqlUtil.mqlCommand(ctx, command, new String[]{iToId, sRelExpression, sDelimiter});
		} finally {
			popContext(ctx);
		}
		
		return result;
	}
	
	/**
	 * Removes an interface from a business object
	 * @param ctx
	 * @param objectId
	 * @param interfaceName
	 * @throws FoundationException
	 */
	public void removeInterface(Context ctx,String objectId,String interfaceName) throws FoundationException{
		try {
			pushContext(ctx);
			MqlUtil.mqlCommand(ctx,"modify bus $1 remove interface $2",objectId,interfaceName);
		}finally{
			popContext(ctx);
		}
	}

	/**
	* API to remove the given interfaces from a business object
	* 
	* @param ctx
	* @param objectId
	* @param interfaceNames
	* @throws FoundationException 
	*/
	public void removeInterface(Context ctx, String objectId, List<String> interfaceNames)
					throws FoundationException {

		try {
			// A null or empty list returns before any push. The finally still calls popContext,
			// which does nothing unless the current user is USER_AGENT.
			if(interfaceNames == null || interfaceNames.isEmpty())
				return;
			
			pushContext(ctx);
			StringBuilder mqlCmd = new StringBuilder()
							.append("modify bus $1");
			List<String> sParams = new ArrayList<String>();
			sParams.add(objectId);
			
			for (int index = 0; index < interfaceNames.size(); index++) {
				// One "remove interface" clause per name in a single command, for example
				// ["A","B"] gives "modify bus $1 remove interface $2 remove interface $3".
				mqlCmd.append(" remove interface $" + (index + 2));
				sParams.add(interfaceNames.get(index));
			}

			MqlUtil.mqlCommand(ctx, mqlCmd.toString(), true, sParams);
		} finally {
			popContext(ctx);
		}

	}

	/**
	 * Add access on an object inherited from a source object
	 * @param ctx
	 * @param objectId
	 * @param sourceId
	 * @param accessRequested
	 * @throws FoundationException
	 */
	public void inheritObjectAccess(Context ctx,String objectId,String sourceId,String accessRequested) throws FoundationException{
		try{
			pushContext(ctx);
			String cmd ="modify bus $1 add access bus $2";
			List<String> sParams = new ArrayList<String>();
			sParams.add(objectId);
			sParams.add(sourceId);
			if(UIUtil.isNotNullAndNotEmpty(accessRequested)) {
				cmd+= " as";
				// Each comma-separated access becomes a placeholder starting at $3, for example
				// "read,show" gives "modify bus $1 add access bus $2 as $3, $4".
				String [] aText = accessRequested.split(",");
				for (int i=0;i<aText.length;i++)
				{
					cmd+=" $"+(i+3);
					if (i!=aText.length-1){
						cmd+=",";
					}
					sParams.add(aText[i]);				
				}
				MqlUtil.mqlCommand(ctx,cmd,true, sParams);
			}  else {
				// Without requested access, the command carries no "as" clause and takes only the
				// two ids.
				MqlUtil.mqlCommand(ctx,cmd,objectId,sourceId);
			}
		}finally{
			popContext(ctx);
		}
		
	}

	/**
	 * API to get the previous revision id
	 * @param ctx
	 * @param sObjectId
	 * @return
	 * @throws FoundationException 
	 */
	public String getPreviousRevisionId(Context ctx, String sObjectId) throws FoundationException {
		String sPreviousId = null;
		try{
			pushContext(ctx);
			String sCmd = "print bus $1 select $2 dump $3";
			// Dumped with "|", so several previous revisions, if returned, come back as one
			// "|"-joined string.
			sPreviousId = MqlUtil.mqlCommand(ctx,sCmd,sObjectId,"previous.physicalid","|");
			return sPreviousId;
		}finally{
			popContext(ctx);
		}
	}
	
	public String executeQuery(Context ctx,String query,List<String> params) throws FoundationException {
		String result = null;
		try{
			pushContext(ctx);
			// params must not be null. Its entries fill $1, $2, and so on in list order.
			result = MqlUtil.mqlCommand(ctx, query, params.toArray(new String[0]));
		}finally{
			popContext(ctx);
		}
		return result;
	}
	
	/**
	 * add custom history to any object
	 * 
	 * @param ctx
	 * @param objectId
	 * @param action
	 * @param comment
	 * @throws FoundationException 
	 */
	public void addCustomHistory(Context ctx,String objectId,String action,String comment) throws FoundationException{
		try {
			pushContext(ctx);
			String mql = "modify bus $1 add history $2 comment $3";
			// action and comment are passed as separate placeholders, so they reach MQL as single
			// arguments.
			MqlUtil.mqlCommand(ctx, mql,objectId,action,comment);	
		} finally {
			popContext(ctx);
		}
		
	}

	/**
	 * API to get the latest revision Id 
	 * 
	 * @param ctx
	 * @param sObjectId
	 * @return
	 * @throws FoundationException 
	 */
	public String getLatestRevisionId(Context ctx, String sObjectId) throws FoundationException {
		String sLatestId = null;
		try{
			pushContext(ctx);
			// No delimiter is given for this dump, unlike getPreviousRevisionId.
			String sCmd = "print bus $1 select $2 dump";
			sLatestId = MqlUtil.mqlCommand(ctx,sCmd,sObjectId,"last.physicalid");
		}finally{
			popContext(ctx);
		}
		return sLatestId;
	}
	
	/**
	 * API to set the owner of an object
	 * 
	 * @param ctx
	 * @param objectId
	 * @param owner
	 * @throws FoundationException 
	 */
	public void setOwner(Context ctx,String objectId,String owner) throws FoundationException{
		try {
			pushContext(ctx);
			String mql = "modify bus $1 owner $2";
			MqlUtil.mqlCommand(ctx, mql, new String[] {objectId,owner});
		} finally {
			popContext(ctx);
		}
		
	}
	
}

/*
 * Stand-in for the platform's ServiceResource: routes a service request to the JPO method
 * that the service descriptor (/serviceDescriptors.properties, "<service>.<METHOD><rest of path>
 * = <class>:<method>") names, with the request's context and the JSON body packed as
 * ServiceParameters, and answers the Datacollection it returns as JSON. A service or method
 * that the descriptor lacks answers 404.
 */
package com.lanvebex.enovia.e6wv2.foundation.service;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.JPOUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.UpdateActions;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonString;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import matrix.db.Context;

public class ServiceResource {

	public static Response processServiceRequest(HttpServletRequest request, String fullPath, Object parameters,
			String body, boolean json) throws FoundationException {
		Properties descriptor = new Properties();
		try (InputStream in = ServiceResource.class.getResourceAsStream("/serviceDescriptors.properties")) {
			if (in != null)
				descriptor.load(in);
		} catch (IOException e) {
			throw new FoundationException(e);
		}
		int slash = fullPath.indexOf('/');
		String rest = slash < 0 ? "" : fullPath.substring(slash + 1).replaceAll("^/+|/+$", "");
		String key = (slash < 0 ? fullPath : fullPath.substring(0, slash)) + "." + request.getMethod() + (rest.isEmpty() ? "" : "/" + rest);
		String target = descriptor.getProperty(key);
		if (target == null)
			return Response.status(Response.Status.NOT_FOUND).build();
		Context context = SignIn.getContext(request);
		ServiceParameters serviceParameters = new ServiceParameters();
		serviceParameters.setDatacollection(readDatacollection(body));
		try {
			String[] jpo = target.split(":");
			Object service = Class.forName(jpo[0].trim()).getDeclaredConstructor().newInstance();
			Object result = service.getClass().getMethod(jpo[1].trim(), Context.class, String[].class)
					.invoke(service, context, JPOUtil.packArgs(serviceParameters));
			return Response.ok(writeDatacollection((Datacollection) result).toString(), MediaType.APPLICATION_JSON).build();
		} catch (InvocationTargetException e) {
			return Response.status(Response.Status.BAD_REQUEST).entity(e.getCause().getMessage()).type(MediaType.TEXT_PLAIN).build();
		} catch (ReflectiveOperationException e) {
			throw new FoundationException(e);
		}
	}

	private static Datacollection readDatacollection(String body) {
		if (body == null || body.isBlank())
			return null;
		JsonObject payload = Json.createReader(new StringReader(body)).readObject();
		if (!payload.containsKey("data"))
			return null;
		Datacollection collection = new Datacollection();
		for (JsonObject item : payload.getJsonArray("data").getValuesAs(JsonObject.class)) {
			Dataobject dataObject = new Dataobject();
			dataObject.setId(item.getString("id", null));
			dataObject.setType(item.getString("type", null));
			dataObject.setSource(item.getString("source", null));
			dataObject.setRelativePath(item.getString("relativePath", null));
			if (item.containsKey("updateAction"))
				dataObject.setUpdateAction(UpdateActions.valueOf(item.getString("updateAction")));
			if (item.containsKey("dataelements")) {
				DataelementMap dataelements = new DataelementMap();
				item.getJsonObject("dataelements").forEach((name, value) -> dataelements.put(name,
						value instanceof JsonString ? ((JsonString) value).getString() : value.toString()));
				dataObject.setDataelements(dataelements);
			}
			collection.getDataobjects().add(dataObject);
		}
		return collection;
	}

	private static JsonObject writeDatacollection(Datacollection collection) {
		JsonArrayBuilder data = Json.createArrayBuilder();
		for (Dataobject dataObject : collection.getDataobjects()) {
			JsonObjectBuilder item = Json.createObjectBuilder();
			if (dataObject.getId() != null)
				item.add("id", dataObject.getId());
			if (dataObject.getType() != null)
				item.add("type", dataObject.getType());
			if (dataObject.getDataelements() != null) {
				JsonObjectBuilder dataelements = Json.createObjectBuilder();
				dataObject.getDataelements().forEach((name, value) -> dataelements.add(name, value == null ? "" : value.toString()));
				item.add("dataelements", dataelements);
			}
			data.add(item);
		}
		return Json.createObjectBuilder().add("data", data).build();
	}
}

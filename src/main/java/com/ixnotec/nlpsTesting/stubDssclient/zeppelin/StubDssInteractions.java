/*
 * Wraps the HTTP calls to a stub DSS REST service for one user id. Construction first derives
 * contentBaseId from the user id and checks it against the user list the service returns, using a
 * client it opens and closes itself. It then builds the user-specific URI that every domain
 * request is appended to. Domain strings may carry a query after '?'. The request methods use a
 * caller-supplied HttpClient, read bodies through CommonOperations and return fallback strings
 * instead of throwing on a bad status. The find methods fetch a contact list and return the id of
 * the first matching entry.
 */
package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import com.ixnotec.nlpsTesting.nlpsClients.common.CommonOperations;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class StubDssInteractions {
	private static final Log LOGGER = LogFactory.getLog(StubDssInteractions.class);
	private URI baseUri;
	/**
	 * Holds baseUri's path plus "/rest/users/" plus userId; getDomainSpecificUri builds every
	 * per-domain URI under it, so it must be rebuilt whenever baseUri or userId changes.
	 */
	private URI userSpecificUri;
	private String userId;
	/**
	 * Derived from userId's hash in setContentBaseId and kept only while no other listed user maps
	 * to the same value.
	 */
	private int contentBaseId;
	
	/**
	 * The base id check runs before the user URI is built, which works because it needs only
	 * baseUri and userId. A non-unique id throws RuntimeException from here, and a null userId
	 * fails on hashCode.
	 */
	public StubDssInteractions(URI stubDssUri, String userId){
		this.baseUri = stubDssUri;
		this.userId = userId;
		setContentBaseId();
		setUserSpecificUri();
	}
		
	private void setUserSpecificUri() {
		try {
			// The multi-argument URI constructor quotes characters that are illegal in a path, so
			// a user id containing a space is percent-encoded rather than rejected.
			userSpecificUri = new URI(baseUri.getScheme(),
					null,
					baseUri.getHost(),
					baseUri.getPort(),
					baseUri.getPath()+"/rest/users/"+userId,
					null,
					null);
		} catch (URISyntaxException e) {
			logErrorMessage("A problem occured when we setting the user specific URI", e);
			throw new RuntimeException("A problem occured when we setting the user specific URI", e);
		}		
	}
	
	private URI getDomainSpecificUri(String domain){
		URI domainSpecificUri;
		// Splits on a literal '?': "contacts?name=Ann" gives path "<user uri>/contacts" and query
		// "name=Ann". Only the first two pieces are used, so text after a second '?' is dropped.
		String domainQuery[] = domain.split("\\?");
		try {
			if(domainQuery.length>1){
				domainSpecificUri = new URI(userSpecificUri.getScheme(),
						null,
						userSpecificUri.getHost(),
						userSpecificUri.getPort(),
						userSpecificUri.getPath()+"/"+domainQuery[0],
						domainQuery[1],
						null);
			}else{
				domainSpecificUri = new URI(userSpecificUri.getScheme(),
						null,
						userSpecificUri.getHost(),
						userSpecificUri.getPort(),
						userSpecificUri.getPath()+"/"+domainQuery[0],
						null,
						null);
			}
		} catch (URISyntaxException e) {
			logErrorMessage("A problem occured when we setting the stub dss domain specific URI with domain "+domain, e);
			throw new RuntimeException("A problem occured when we setting the stub dss domain specific URI with domain "+domain, e);
		}		
		return domainSpecificUri;		
	}
	
	/**
	 * Returns the body on 200. Any other status logs the status line and body and returns "[]", so
	 * JSON-array callers see an empty list. An IOException leaves the result as "".
	 */
	public String getDataByDomainFromStubDss(String domain, HttpClient httpClient){
		URI domainSpecificUri = getDomainSpecificUri(domain);
		HttpGet httpGet = new HttpGet(domainSpecificUri);
		String response = "";		
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				System.err.println("Method failed: " + httpResponse.getStatusLine());
				LOGGER.error("Method failed: " + httpResponse.getStatusLine());
				HttpEntity responseEntity = httpResponse.getEntity();
				LOGGER.error(CommonOperations.readResponseEntityIntoString(responseEntity));
				response="[]";
			} else {
				HttpEntity responseEntity = httpResponse.getEntity();
				response=CommonOperations.readResponseEntityIntoString(responseEntity);
			}
		} catch (IOException e) {
			logErrorMessage("An error occured while sending request to and/or getting response back from stub dss", e);
		} finally {
			// Runs on both the success and failure paths, so the connection is released even when
			// the body was never read.
			httpGet.releaseConnection();
		}
		return response;
	}
	
	/**
	 * Sends DELETE to "<domain>/reset". 200, 202 and 204 all count as success. The result is a
	 * human-readable success or failure message, not the server body, and it stays "" on
	 * IOException.
	 */
	public String resetDataByDomainInStubDss(String domain, HttpClient httpClient){
		URI domainToResetUri = getDomainSpecificUri(domain+"/reset");
		HttpDelete httpDelete = new HttpDelete(domainToResetUri);
		String response="";			
		try {
			HttpResponse httpResponse = httpClient.execute(httpDelete);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_ACCEPTED && statusCode != HttpStatus.SC_NO_CONTENT){
				System.err.println("Method failed: "+httpResponse.getStatusLine());
				LOGGER.error("Method failed: "+httpResponse.getStatusLine());
				HttpEntity responseEntity = httpResponse.getEntity();
				LOGGER.error(CommonOperations.readResponseEntityIntoString(responseEntity));
				response="Failed to reset domain "+domain;
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("STUB_DSS: FAILED TO RESET DOMAIN "+domain+" for stubDss "+userSpecificUri );
					LOGGER.info("Method failed: "+httpResponse.getStatusLine());
				}
			}else{
		      if(LOGGER.isInfoEnabled()){
			    LOGGER.info("STUB_DSS: Successful reset of domain "+domain );
		      }		
		      response="Successful reset of domain "+domain;
			}
		} catch (IOException e) {
			logErrorMessage("STUB_DSS: A IO exeption occured ", e);
		}finally {
				httpDelete.releaseConnection();
		}
		return response;
    }		

	/**
	 * PUTs the JSON string as a UTF-8 body. On 200, 202 or 204 it returns the server body.
	 * Otherwise it returns a message that embeds the domain, user URI and data. Unlike the GET
	 * path, an IOException also yields a failure message instead of "".
	 */
	public String uploadStubDssData(String domain, String jsonDataStr, HttpClient httpClient){
        URI domainToUploadToUri = getDomainSpecificUri(domain);
		HttpPut httpPut = new HttpPut(domainToUploadToUri);
		String response="";
		try {
			StringEntity entity = new StringEntity(jsonDataStr,"UTF-8");
			httpPut.setEntity(entity);
			httpPut.addHeader("Content-Type", "application/json;charset=utf-8");
			HttpResponse httpResponse = httpClient.execute(httpPut);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_ACCEPTED && statusCode != HttpStatus.SC_NO_CONTENT) {
				System.err.println("Method failed: "+httpResponse.getStatusLine());
				HttpEntity responseEntity = httpResponse.getEntity();
				LOGGER.error(CommonOperations.readResponseEntityIntoString(responseEntity));
				response="Failed to upload to domain "+domain+" for stubDss "+userSpecificUri+"; Data: "+jsonDataStr;
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("STUB_DSS: FAILED TO UPLOAD TO DOMAIN "+domain+" for stubDss "+userSpecificUri+"; Data: "+jsonDataStr);
					LOGGER.info("Method failed: "+httpResponse.getStatusLine());
				}
			}else{
				HttpEntity responseEntity = httpResponse.getEntity();
				response=CommonOperations.readResponseEntityIntoString(responseEntity);
			}
		} catch (IOException e) {
			logErrorMessage("Failed to upload data in STUB_DSS for domain"+domain+" : A IO exeption occured: "+e.getMessage(), e);
			response = "Failed STUB_DSS: A IO exeption occured: "+e.getMessage();
		} finally {
			httpPut.releaseConnection();
		}
		return response;
	}

	/**
	 * POSTs the JSON string to "providers/<providersDomain>" and accepts only 200. Any other
	 * status returns "[]", as in getDataByDomainFromStubDss.
	 */
	public String setModifiedProvidersInStubDss(String providersDomain, String jsonDataStr, HttpClient httpClient) {
		HttpPost httpPost = null;
		URI stubDssDomainSpecificUri = getDomainSpecificUri("providers/" + providersDomain);
		String response = "";
		try {
			httpPost = new HttpPost(stubDssDomainSpecificUri);
			StringEntity stringEntity = new StringEntity(jsonDataStr, "UTF-8");
			httpPost.setEntity(stringEntity);
			httpPost.addHeader("Content-Type", "application/json;charset=utf-8");
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				System.err.println("Method failed: " + httpResponse.getStatusLine());
				LOGGER.error("Method failed: " + httpResponse.getStatusLine());
				HttpEntity responseEntity = httpResponse.getEntity();
				LOGGER.error(CommonOperations.readResponseEntityIntoString(responseEntity));
				response = "[]";
			} else {
				HttpEntity responseEntity = httpResponse.getEntity();
				response = CommonOperations.readResponseEntityIntoString(responseEntity);
			}
		} catch (IOException e) {
			logErrorMessage("An error occured while sending request (to modify providers) to and/or getting response back from stub dss", e);
		} finally {
			if (httpPost != null) {
		      httpPost.releaseConnection();
			}
		}
		return response;
	}

	/**
	 * POSTs responseInfo serialized as JSON to "getData", but under a text/plain content type. On
	 * a non-200 status it returns "[]" without reading the error body. On 200 it logs the body at
	 * info level and returns it.
	 */
	public String getDataArray(JSONObject responseInfo, HttpClient httpClient) {
		HttpPost httpPost = null;
		URI stubDssGetDataUri = getDomainSpecificUri("getData");
		String response = "";
		try {
			httpPost = new HttpPost(stubDssGetDataUri);
			StringEntity stringEntity = new StringEntity(responseInfo.toJSONString(), "UTF-8");
			httpPost.setEntity(stringEntity);
		    httpPost.addHeader("Content-Type", "text/plain");
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				System.err.println("Method failed: " + httpResponse.getStatusLine());
				LOGGER.error("Method failed: " + httpResponse.getStatusLine());
				response = "[]";
			} else {
				HttpEntity responseEntity = httpResponse.getEntity();
				response = CommonOperations.readResponseEntityIntoString(responseEntity);
				logInfoMessage("Response from stubdss to build getData response: " + response);
			}
		} catch (IOException e) {
			logErrorMessage("An error occured while sending request (to build getData response) to and/or getting response back from stub dss", e);
		} finally {
			if (httpPost != null) {
				httpPost.releaseConnection();
			}
		}
		return response;
	}

	/**
	 * Fetches every email contact and compares "email" exactly and case-sensitively. Entries
	 * without "email", or with a match but no "id", are skipped, so the first matching entry with
	 * an id wins. The result is "" when nothing matches or the body is not a JSON array.
	 */
	public String findEmailContactIdByEmailAddress(String email, HttpClient httpClient) {
		String emailContactId = "";
		JSONParser jsonParser = new JSONParser();
		String emails = getDataByDomainFromStubDss("contacts/emailContacts", httpClient);
		JSONArray emailsArr = new JSONArray();
		try {
			emailsArr = (JSONArray) jsonParser.parse(emails);
			JSONObject currentEmailObj = new JSONObject();
			String currentEmail = "";
			for (int i = 0; i < emailsArr.size(); i++) {
				currentEmailObj = (JSONObject) emailsArr.get(i);
				if (currentEmailObj.containsKey("email")) {
					currentEmail = (String) currentEmailObj.get("email");
					if (currentEmail.compareTo(email) == 0) {
						if (currentEmailObj.containsKey("id")) {
							emailContactId = (String) currentEmailObj.get("id");
							break;
						}
					}
				}
			}
		} catch (ParseException e) {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("Could not parse the retrieved email as a Json Array: " + e.getMessage());
			}
			e.printStackTrace();
		}
		return emailContactId;
	}

	/**
	 * Same scan as findEmailContactIdByEmailAddress, but over phone contacts and their "number"
	 * field.
	 */
	public String findUidByPhoneNumber(String phoneNumber, HttpClient httpClient) {
		String phoneContactId = "";
		JSONParser jsonParser = new JSONParser();
		String phoneContacts = getDataByDomainFromStubDss("contacts/phoneContacts", httpClient);
		JSONArray phoneContactsArr = new JSONArray();
		try {
			phoneContactsArr = (JSONArray) jsonParser.parse(phoneContacts);
			JSONObject currentPhoneContactObj = new JSONObject();
			String currentPhoneNumber = "";
			for (int i = 0; i < phoneContactsArr.size(); i++) {
				currentPhoneContactObj = (JSONObject) phoneContactsArr.get(i);
				if (currentPhoneContactObj.containsKey("number")) {
					currentPhoneNumber = (String) currentPhoneContactObj.get("number");
					if (currentPhoneNumber.compareTo(phoneNumber) == 0) {
						if (currentPhoneContactObj.containsKey("id")) {
							phoneContactId = (String) currentPhoneContactObj.get("id");
							break;
						}
					}
				}
			}
		} catch (ParseException e) {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("Could not parse the retrieved email as a Json Array: " + e.getMessage());
			}
			e.printStackTrace();
		}
		return phoneContactId;
	}
	
	/**
	 * The name is sent as a query so the service filters the contacts. The first returned entry
	 * that has an "id" is taken, so with several matches the order the service returns them
	 * decides the result.
	 */
	public String findUidByName(String name, HttpClient httpClient) {
		String contactId = "";
		JSONParser jsonParser = new JSONParser();
		String contacts = getDataByDomainFromStubDss("contacts" + "?name=" + name, httpClient);
		JSONArray contactsArr = new JSONArray();
		try {
			contactsArr = (JSONArray) jsonParser.parse(contacts);
			JSONObject currentContactObj = new JSONObject();
			for (int i = 0; i < contactsArr.size(); i++) {
				currentContactObj = (JSONObject) contactsArr.get(i);
				if (currentContactObj.containsKey("id")) {
					contactId = (String) currentContactObj.get("id");
					break;
				}
			}
		} catch (ParseException e) {
			if (LOGGER.isInfoEnabled()) {
			    LOGGER.info("Could not parse the retrieved email as a Json Array: " + e.getMessage());
			}
			e.printStackTrace();
	    }
		return contactId;
	}
	
	/**
	 * Like findUidByName, but queries the email contacts list.
	 */
	public String findEmailIdByName(String name, HttpClient httpClient) {
		String emailId = "";
		JSONParser jsonParser = new JSONParser();
		String emailContacts = getDataByDomainFromStubDss("contacts/emailContacts" + "?name=" + name, httpClient);
		JSONArray emailContactsArr = new JSONArray();
		try {
			emailContactsArr = (JSONArray) jsonParser.parse(emailContacts);
			JSONObject currentEmailContactObj = new JSONObject();
			for (int i = 0; i < emailContactsArr.size(); i++) {
				currentEmailContactObj = (JSONObject) emailContactsArr.get(i);
				if (currentEmailContactObj.containsKey("id")) {
					emailId = (String) currentEmailContactObj.get("id");
					break;
				}
			}
		} catch (ParseException e) {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("Could not parse the retrieved email as a Json Array: " + e.getMessage());
			}
			e.printStackTrace();
		}
		return emailId;
	}
	
	public int getContentBaseId() {
		return contentBaseId;
	}

	/**
	 * Example: hashCode -123456 / 100 = -1234 (integer division truncates toward zero), * 100 =
	 * -123400, abs = 123400. Because of the truncation, abs never sees Integer.MIN_VALUE and
	 * cannot overflow.
	 */
	public void setContentBaseId() {
		// base id derived from the user id hash, rounded down to a multiple of 100
		contentBaseId = Math.abs(this.userId.hashCode() / 100 * 100);
		// A throwaway client is used so the check can run during construction before any caller
		// supplies one. It is closed in finally. If close fails, its RuntimeException replaces any
		// non-unique exception thrown in the try.
		CloseableHttpClient httpClient = HttpClientBuilder.create().build();
		try{
			if(!isContentBaseIdUnique(httpClient)){
				throw new RuntimeException("contentBaseID is not unique. please change username...");
			}
		}finally{
	      try {
			httpClient.close();
		  } catch (IOException e) {
			String errorMessage = "Failed to Close httpClient after verifying contentBaseID uniqueness in stub dss";
			LOGGER.error(errorMessage);
		    throw new RuntimeException(errorMessage, e);
		  }
		}
	}

	public String getStubDssUid() {
		return userId;		
	}
	
	/**
	 * userId and the URI are updated before the uniqueness check, so when the check throws, the
	 * object is left with the new id.
	 */
	public void setStubDssUid(String stubDssUid) {
		this.userId = stubDssUid;
		setUserSpecificUri();
		setContentBaseId();
	}

	/**
	 * Walks the user list in server order. It returns true on reaching this user's own id, even if
	 * a later user would collide, and false at the first other user whose id maps to the same base
	 * id. An empty list, which includes the "[]" a non-200 response produces, counts as unique.
	 */
	public boolean isContentBaseIdUnique(HttpClient httpClient){
     JSONParser jsonParser = new JSONParser();
     String currentUsername="";
	 try {
		 JSONArray allUsersInStubDss =  (JSONArray) jsonParser.parse(getAllUsersFromStubDss(httpClient));
		 for (int i = 0; i < allUsersInStubDss.size(); i++){
			currentUsername = (String) ((JSONObject) allUsersInStubDss.get(i)).get("id");		
			if (this.userId.compareTo(currentUsername) == 0) {
              return true;
			}else{
			  // Repeats the setContentBaseId formula; the two must stay identical or the
			  // comparison is meaningless.
			  if (this.contentBaseId == (Math.abs(currentUsername.hashCode() /100 * 100 ))){
				  return false;
			  }
			}
		 }
	 } catch (ParseException e) {
		logErrorMessage("An error occured while verifying contentBaseID uniqueness", e);
		throw new RuntimeException("An error occured while verifying contentBaseID uniqueness");
	  }
	 return true;
   }

	/**
	 * Queries the user collection directly under baseUri, so it does not depend on
	 * userSpecificUri. A URISyntaxException is only printed and leaves the result as "".
	 */
	public String getAllUsersFromStubDss(HttpClient httpClient){
		URI domainSpecificUri = null;		
		String response = "";
		HttpGet httpGet = null;
		try {
			domainSpecificUri = new URI(baseUri.getScheme(),
					                        null,
					                        baseUri.getHost(),
					                        baseUri.getPort(),
					                        baseUri.getPath()+"/rest/users/",
					                        null,
					                        null);
		    httpGet = new HttpGet(domainSpecificUri);
	        HttpResponse httpResponse = httpClient.execute(httpGet);
	        int statusCode = httpResponse.getStatusLine().getStatusCode();
	        if (statusCode != HttpStatus.SC_OK) {
		        System.err.println("Method failed: " + httpResponse.getStatusLine());
		        LOGGER.error("Method failed: " + httpResponse.getStatusLine());
		        HttpEntity responseEntity = httpResponse.getEntity();
		        LOGGER.error(CommonOperations.readResponseEntityIntoString(responseEntity));
		        response = "[]";
	        } else {
		        HttpEntity responseEntity = httpResponse.getEntity();
		        response = CommonOperations.readResponseEntityIntoString(responseEntity);
	        }
        } catch (IOException e) {
	        logErrorMessage("An error occured while sending request to and/or getting response back from stub dss", e);
        } catch (URISyntaxException e) {
	        e.printStackTrace();
        } finally {
	        if (httpGet != null) {
		        httpGet.releaseConnection();
	        }
        }
				
		return response;
	}

	public URI getStubDssBaseUri() {
		return baseUri;
	}

	/**
	 * Rebuilds userSpecificUri but keeps the existing contentBaseId, which depends only on userId.
	 */
	public void setStubDssBaseUri(URI stubDssBaseUri) {
		this.baseUri = stubDssBaseUri;
		setUserSpecificUri();
	}	
	
	public URI getStubDssUserSpecificUri() {
		return userSpecificUri;
	}
	
	/**
	 * Checks the level first, so the message is only passed to the logger when info is enabled.
	 */
	private void logInfoMessage(String message){
		if(LOGGER.isInfoEnabled()){
			LOGGER.info(message);
		}
	}
	
	private void logErrorMessage(String message, Throwable t){
		if(LOGGER.isErrorEnabled()){
			LOGGER.error(message, t);
		}		
	}
	
}

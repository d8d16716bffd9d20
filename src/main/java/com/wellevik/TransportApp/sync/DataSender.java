/*
 * Uploads registration files to the customer server over HTTP and records each outcome on the
 * matching RegistrationSentRelation. sendDataToBackend stores the list in a field and then calls
 * uploadFile. uploadFile builds a client whose timeouts depend on the list size, then posts each
 * file with credential and vehicle headers. It persists the new status of each relation and writes
 * log entries. Each relation that has no file on disk gets one written as XML by createXmlFile
 * before sending.
 */
package com.wellevik.TransportApp.sync;

import android.util.Log;

import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.XMLBuilder;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.logging.EntryEvent;
import com.wellevik.TransportApp.logging.LogFile;
import com.wellevik.TransportApp.model.Authentication;
import com.wellevik.TransportApp.model.RegistrationSentRelation;
import com.wellevik.TransportApp.model.Vehicle;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.List;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class DataSender {
	
	/**
	 * Set by sendDataToBackend before anything else runs, because createHttpClient reads its size
	 * and uploadFile loops over it.
	 */
	private List<RegistrationSentRelation> files;
	private HttpPost postRequest;
	private boolean hasUploaded = false;
    private HttpClient httpClient;
    
    public DataSender(){}
    
    /**
     * Any exception is turned into false, including a NullPointerException from a null list, which
     * is thrown by createHttpClient outside uploadFile's own try.
     */
    public boolean sendDataToBackend(List<RegistrationSentRelation> files) {
    	this.files = files;
    	
    	boolean uploadStatus = false;
    	try {	    		    		
			uploadStatus = this.uploadFile();			
		} catch (Exception e) {
			uploadStatus = false;
		}
        return uploadStatus;        
	}
    
    /** The link for uploading the files is 
     * [CUSTOMER URL]/upload/file/[FILENAME]
     * - The header will contain the "Content-Type" : "application/octet-stream"
     * - The header will contain the "Connection" : "Keep-Alive"
     * - The header will contain the "TOTAL_FILE_SIZE" : "[SIZE IN BYTES]"
     * - The header will contain the "AUTH" : "[USER];[PASSWORD]"
     * - The header will contain the "VEHICLE" : "[REGISTRATION NUMBER]"
	 * @throws UnsupportedEncodingException */
    private Boolean uploadFile() throws UnsupportedEncodingException {
    	    	    	
    	// The returned value reflects only the last response received, since each file overwrites
    	// it. It stays false when no request was made.
    	Boolean uploadStatus		 = false;
		this.hasUploaded 			 = false;
		File file					 = null;
		// Taken once, so every relation sent in one call gets the same sent date.
		Calendar cal 				 = Calendar.getInstance();		
		String fileName 		 = "";
		String errorMsg 			 = "";
		HttpResponse response 		 = null;		
		// Used only to tag log entries; when no vehicle is stored, a fixed placeholder is logged
		// instead.
		String vehicleRegNumber      = "";		
		
		httpClient = createHttpClient();		
		
		// Hämta aktuellt fordon
		Vehicle currentVehicle = Utils.getCurrentVehicleFromPreference();
		if(currentVehicle != null)
			vehicleRegNumber = currentVehicle.getRegistrationNumber();
		else
			vehicleRegNumber = "No Vehicle found";
			    	
		if(httpClient != null) {
			try {						
				// Without a network connection nothing is sent, and the failure log below is
				// written with an empty message.
				if(Utils.networkConnectionAvailable()) {															
					//Om den finns, annars skapa upp den.
					for (RegistrationSentRelation relation : files) {
						File currentFile = null;
						if(relation == null) {
							// A null relation deliberately fails with a NullPointerException
							((File) null).getName();
						}
						else if(relation.getFilePath() != null) {
							// file redan existerar
							currentFile = new File(relation.getFilePath());
						}
						else  {
							//Gör filen.
							currentFile = createXmlFile(relation);
						}
						
						//Gör filen ifall den inte existerar.
						if(currentFile != null && !currentFile.exists()) {
							// A relation whose stored path no longer points to an existing file is
							// rebuilt as XML here.
							currentFile = createXmlFile(relation);
						}
						
						// A null or missing file skips this relation without changing its status.
						if(currentFile != null && currentFile.exists()) {
							// Only a file that is actually sent is named in the error log
							file = currentFile;
							
							String path = Utils.getCustomerUrl()+ "/upload/file/" + file.getName();
							postRequest = new HttpPost(path);
					        postRequest.addHeader("Content-Type", "application/octet-stream");
					        postRequest.addHeader("Connection", "Keep-Alive");					        
							
							FileEntity entity = new FileEntity(file, "application/octet-stream");						
							
							// Gives the file's length in bytes, so a 2048-byte file sends "2048".
							postRequest.addHeader("TOTAL_FILE_SIZE", entity.getContentLength()+ "");
							
							// Hämta aktiv fordonare
							Vehicle currentCar = Utils.getCurrentVehicleFromPreference();
							
							// Hämta aktiv- användare
							Authentication user = Utils.getCurrentUserFromPreference();
							
							// Vehicle and user are read again for each file. If either is missing,
							// the file is not posted, only logged, and the loop moves on.
							if( currentCar != null && user != null ){							
								// The header value is the user name and password joined by a
								// semicolon, with no encoding.
								String auth = user.getUserName() + ";" + user.getPassword();									
								postRequest.addHeader("AUTH", auth);
								postRequest.addHeader("VEHICLE", currentCar.getRegistrationNumber());
								postRequest.setEntity(entity);										
								response = httpClient.execute(postRequest);
															
								// Only exactly 200 counts as success; any other code, such as 201,
								// takes the error branch.
								if(response.getStatusLine().getStatusCode() == 200)	{																			
									uploadStatus = true;
	                            }
								else
									uploadStatus = false;
								
								if(uploadStatus) {
									
									fileName = file.getName();
									LogFile.InsertToLogFile(new EntryEvent("Send", "Data", fileName, "Succes", vehicleRegNumber));
									relation.setSentDate(cal.getTime());
																	
									// A relation that was cancelled and ready moves to
									// cancelled-sent, and any other sent relation moves to
									// OK-sent.
									if(relation.getStatus() == RegistrationSentRelation.CANCELLED_READY_CODE)
										relation.setStatus(RegistrationSentRelation.CANCELLED_SENT_CODE);
									else
										relation.setStatus(RegistrationSentRelation.OK_SENT_CODE);																																	
									
									// A result of 0 means no row was updated. This is logged, but
									// the upload still counts as successful.
									if(DaoFactory.getInstance().getRegistrationSentRelationDao().updateEntityInternal(relation) == 0) {
										fileName = file.getName();
										LogFile.InsertToLogFile(new EntryEvent("Error", "Data", fileName, "Failed to update status", vehicleRegNumber));
									}
								}
								else {
									fileName = file.getName();
									String status = "HTTP ERROR "+ response.getStatusLine().getStatusCode();							
									LogFile.InsertToLogFile(new EntryEvent("Send", "Data", fileName, status, vehicleRegNumber));
									
									relation.setSentDate(cal.getTime());
									relation.setStatus(RegistrationSentRelation.ERROR_SENT_CODE);									
									
									DaoFactory.getInstance().getRegistrationSentRelationDao().updateEntityInternal(relation);
									// The first non-200 response stops the loop, so later
									// relations keep their status for a later attempt.
									break;
								}
							}
							else {												
								if(currentCar == null) {
									fileName = file.getName();
									LogFile.InsertToLogFile(new EntryEvent("Send", "Data", fileName, "Vehicle is null", vehicleRegNumber));
								}
								if(user == null){
									fileName = file.getName();
									LogFile.InsertToLogFile(new EntryEvent("Send", "Data", fileName, "Username Or Password is null", vehicleRegNumber));
								}
							}
						}
						
					} //end for
					httpClient.getConnectionManager().shutdown();	              
				}						
			} catch (SocketTimeoutException ste) {				
				errorMsg = ste.toString();
				uploadStatus = false;
			} catch (ConnectionClosedException conce) {
				errorMsg = conce.toString();
				uploadStatus = false;
			} catch (ConnectTimeoutException cte) {
				errorMsg = cte.toString();
				uploadStatus = false;
			} catch (Exception e) {
				errorMsg = e.toString();
				uploadStatus = false;
			}
			
			// The failure log names the last file picked for sending, which may not be the one
			// that caused the error.
			if(!uploadStatus) {
				if(file != null)
					fileName = file.getName();
				else
					fileName = "";
				
				LogFile.InsertToLogFile(new EntryEvent("Error", "Data", fileName, errorMsg, vehicleRegNumber));
			}
		}
		else {
			LogFile.InsertToLogFile(new EntryEvent("Error", "Data", "", "Could not create a HTTP Connection", vehicleRegNumber));			
		}	
		
		// Mirrors the returned result in a field.
		this.hasUploaded = uploadStatus;
						
		return uploadStatus;
    }
    
    private HttpClient createHttpClient() {
    	boolean errors = false;
    	BasicHttpParams params = new BasicHttpParams();
    	// The timeout is 15 seconds per file, so 3 files give 45000 ms. An empty list gives 0,
    	// which HttpClient treats as no timeout.
    	int timeout = 15*1000*files.size();
    	try {
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpConnectionParams.setSoTimeout(params, timeout);
			HttpConnectionParams.setConnectionTimeout(params, timeout);
			HttpProtocolParams.setContentCharset(params, "application/octet-stream");
			HttpProtocolParams.setUseExpectContinue(params, true);
		} catch (Exception e) {			
			Log.e("createHttpClient", e.getMessage());
			errors = true;
		} 
    	// A null return makes uploadFile log the connection error and send nothing.
    	if (errors) {
    		return null;
    	}
    	else {
    		return new DefaultHttpClient(params);
    	}        
    }
    
    
    
    /**
     * Writes the XML document for a relation and returns the file the builder reports. On failure
     * it returns null, so the caller skips the relation.
     */
    private File createXmlFile(RegistrationSentRelation relation){
    	XMLBuilder xmlBuilder = new XMLBuilder();
    	File file = null;
		try {
			// A cancelled relation gets reset XML. An OK-sent relation calls neither writer and
			// gets whatever file the builder reports without writing.
			if (relation.getStatus() == RegistrationSentRelation.CANCELED_CODE) {
				xmlBuilder.writeXMLForReset(relation);
			}
			else if (relation.getStatus() != RegistrationSentRelation.OK_SENT_CODE) {
				xmlBuilder.writeXMLForRegistration(relation);
			}
			file = xmlBuilder.getCreatedFile();
		} catch (Exception ex) {
			ex.printStackTrace();
			// The failure is persisted on the relation as an error status along with the exception
			// text.
			relation.setStatus(RegistrationSentRelation.ERROR_SENT_CODE);
			relation.setError(ex.toString());
			DaoFactory.getInstance().getRegistrationSentRelationDao().updateEntityInternal(relation);
		}
		return file;
    }

}

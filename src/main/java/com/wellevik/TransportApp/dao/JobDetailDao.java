/*
 * Loads rows from the JobDetail table and turns each into a JobDetails object, then adds product
 * name, unit and unit name from the product DAO and the enum DAO. Every query goes through
 * fromCursor, which caches column indexes on first use, so all cursors this DAO reads must share
 * one column layout. The job-registration variant merges details the user added with stored ones
 * and sorts them with a chained comparator. It then numbers them 0, 1, 2 and so on in a map, and
 * marks as completed those that registration details point to by id.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.JobDetailException;
import com.wellevik.TransportApp.comparators.JobDetailChainedComparator;
import com.wellevik.TransportApp.comparators.JobDetailICompatator;
import com.wellevik.TransportApp.comparators.JobDetailSortOrderComparator;
import com.wellevik.TransportApp.model.Enum;
import com.wellevik.TransportApp.model.JobDetails;
import com.wellevik.TransportApp.model.Product;
import com.wellevik.TransportApp.model.RouteSchedule;
import com.wellevik.TransportApp.model.RouteScheduleJobReg;
import com.wellevik.TransportApp.model.RouteScheduleJobRegDetail;
import com.wellevik.TransportApp.model.UserJobDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JobDetailDao extends EntityDao<JobDetails> {

	/**
	 * Column indexes from Cursor.getColumnIndex, where -1 means the column is not in the cursor;
	 * set once by initializeColumns and reused for every later row and query.
	 */
	private int idCol;
	private int jobCol;
	private int productCol;
	private int productNameCol;
	private int noteCol;
	private int descriptionCol;
	private int quantityCol;
	private int productUnitCol;
	private int productUnitnameCol;
	private int sortorderCol;
	private int keyInCol;
	private int garbageKeyInCol;
	private int containerKeyInCol;	
	private int containerIdCol;

	/**
	 * Guards initializeColumns so indexes are looked up only from the first cursor this instance
	 * reads; a query with a different column set would reuse the old indexes.
	 */
	private boolean columnIndexesInitialized = false;

	public JobDetailDao(SQLiteDatabase sqLiteDatabase, String tableName) {
		super(sqLiteDatabase, tableName);
	}

	@Override
	protected JobDetails fromCursor(Cursor cursor) {
		try {
			// Must run before any index field is used; after the first call it returns at once.
			initializeColumns(cursor);
			JobDetails jobDetail = new JobDetails();

			// These first checks test the stored value rather than the index, so a negative id,
			// job, product or quantity leaves that field at its default.
			if (cursor.getInt(idCol) >= 0) {
				jobDetail.setKey(Integer.toString(cursor.getInt(idCol)));
			}
			if (cursor.getInt(jobCol) >= 0) {
				jobDetail.setJobId(cursor.getInt(jobCol));
			}
			if (cursor.getInt(productCol) >= 0) {
				jobDetail.setProductId(cursor.getInt(productCol));
			}
			if (cursor.getString(noteCol) != null) {
				jobDetail.setNote(cursor.getString(noteCol));
			}
			if (cursor.getString(descriptionCol) != null) {
				jobDetail.setDescription(cursor.getString(descriptionCol));
			}
			if (cursor.getDouble(quantityCol) >= 0) {
				jobDetail.setQuantity(cursor.getDouble(quantityCol));
			}
			// From here on the test is on the index, so a column missing from the cursor is
			// skipped rather than read.
			if (sortorderCol >= 0) {
				jobDetail.setSortOrder(cursor.getInt(sortorderCol));
			}
			if(keyInCol>=0){
				// Only the integer 1 counts as true; 0, 2 or any other stored value gives false.
				if(cursor.getInt(keyInCol)==1){
					jobDetail.setKeyIn(true);
				}
				else{
					jobDetail.setKeyIn(false);
				}
			}
			if(garbageKeyInCol>=0){
				if(cursor.getInt(garbageKeyInCol)==1){
					jobDetail.setGarbageKeyIn(true);
				}
				else{
					jobDetail.setGarbageKeyIn(false);
				}
			}
			if(containerKeyInCol>=0){
				if(cursor.getInt(containerKeyInCol)==1){
					jobDetail.setContainerKeyIn(true);
				}
				else{
					jobDetail.setContainerKeyIn(false);
				}
			}

			
			if(containerIdCol>=0){
				jobDetail.setContainerId(cursor.getString(containerIdCol));
			}
			
			// These three use > 0 rather than >= 0, so a column found at index 0 is not read.
			if(productNameCol>0){
				jobDetail.setProductName(cursor.getString(productNameCol));
			}
			if(productUnitCol>0){
				jobDetail.setUnit(cursor.getInt(productUnitCol));
			}
			if(productUnitnameCol>0){
				jobDetail.setUnitName(cursor.getString(productUnitnameCol));
			}
			return jobDetail;
		} catch (Exception e) {
			return null;
		}
	}

	private void initializeColumns(Cursor cursor) {
		if (!columnIndexesInitialized) {
			idCol = cursor.getColumnIndex("Id");
			jobCol = cursor.getColumnIndex("Job");
			productCol = cursor.getColumnIndex("Product");
			noteCol = cursor.getColumnIndex("Note");
			productNameCol = cursor.getColumnIndex("ProductName");
			productUnitnameCol = cursor.getColumnIndex("ProductUnitName");
			descriptionCol = cursor.getColumnIndex("Description");
			quantityCol = cursor.getColumnIndex("Quantity");
			productUnitCol = cursor.getColumnIndex("ProductUnit");
			sortorderCol = cursor.getColumnIndex("SortOrder");
			keyInCol = cursor.getColumnIndex("KeyIn");
			garbageKeyInCol = cursor.getColumnIndex("GarbageKeyin");
			containerKeyInCol = cursor.getColumnIndex("ContainerKeyin");
			containerIdCol= cursor.getColumnIndex("ContainerId");

			columnIndexesInitialized = true;
		}
	}


	/**
	 * Product name and unit are overwritten from the product DAO only when the product is found;
	 * otherwise the values read by fromCursor stay. No unit name lookup happens here.
	 */
	public List<JobDetails> getJobDetailsSimpleForJob(RouteSchedule routeSchedule){
		List<JobDetails> retVal = new ArrayList<JobDetails>();
		if (daoDatabase != null) {
			String sql = "select distinct JobDetail.*        " +
					"from JobDetail \n"
					+ "       where JobDetail.Job = ?";


			Cursor cursor = daoDatabase.rawQuery(sql, new String[] {Integer.toString(routeSchedule.getmJob())});
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						JobDetails jobDetails = fromCursor(cursor);
						if (jobDetails != null) {
							Product product=DaoFactory.getInstance().getProductDao().getById("" + jobDetails.getProductId());
							if(product!=null){
								jobDetails.setProductName(product.getItemName());
								jobDetails.setUnit(product.getUnit());
							}
							jobDetails.setUserCreated(false);
							jobDetails.setHighlighted(false);
							retVal.add(jobDetails);
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			// Uses the natural ordering of JobDetails, not the chained comparator of the other
			// list methods.
			Collections.sort(retVal);
		}
		return retVal;
	}






	/**
	 * Unlike getJobDetailsSimpleForJob, a detail whose product or unit enum is missing counts as
	 * bad data: the resulting exception is caught, the cursor is closed and JobDetailException
	 * names the detail key.
	 */
	public HashMap<Integer, JobDetails> GetJobDetailsForJob(RouteSchedule routeSchedule) throws JobDetailException {
		HashMap<Integer,JobDetails> orderedList=new HashMap<Integer,JobDetails>();
		List<JobDetails> retVal = new ArrayList<JobDetails>();
		// Enums of type 7, keyed by the unit number as a string; unit 3 is looked up under the key
		// "3".
		HashMap<String, Enum> units= DaoFactory.getInstance().getEnumDao().getAllEnumByTypeGrouped(7);
		if (daoDatabase != null) {
			String sql = "select distinct JobDetail.*       " +
					"from JobDetail \n"
					+ "       where JobDetail.Job = ?";

			Cursor cursor = daoDatabase.rawQuery(sql, new String[] {Integer.toString(routeSchedule.getmJob())});
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						JobDetails jobDetails = fromCursor(cursor);
						if (jobDetails != null) {
							try {
								Product product = DaoFactory.getInstance().getProductDao()
										.getById("" + jobDetails.getProductId());
								jobDetails.setProductName(product.getItemName());


								jobDetails.setUnit(product.getUnit());
								jobDetails.setUserCreated(false);
								jobDetails.setHighlighted(false);
								Enum unitEnum = units.get("" + jobDetails.getUnit());
								jobDetails.setUnitName(unitEnum.getEnumValue());


								retVal.add(jobDetails);
							}
							catch (Exception e )
							{
								// Closed here because the throw skips the close after the loop.
								cursor.close();
								throw new JobDetailException("Error in data: JobDetail - "+jobDetails.getKey());
							}
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}


		Collections.sort(retVal, new JobDetailChainedComparator(new JobDetailSortOrderComparator(),new JobDetailICompatator()));
		// Keys run 0 to n-1 in sorted order, so callers can walk the map by index; three sorted
		// details get keys 0, 1 and 2.
		int index=0;
		for (JobDetails detail : retVal) {
			orderedList.put(index++, detail);
		}



		return orderedList;
	}


	/**
	 * Job and product are bound as strings into the query. Returns the first matching detail after
	 * the same enrichment and error handling as GetJobDetailsForJob, or null when no row matches.
	 */
	public JobDetails GetJobDetailsForJobByProduct(String product, String job) throws JobDetailException {
		List<JobDetails> retVal = new ArrayList<JobDetails>();
		HashMap<String, Enum> units= DaoFactory.getInstance().getEnumDao().getAllEnumByTypeGrouped(7);
		if (daoDatabase != null) {
			String sql = "select distinct JobDetail.*       " +
					"from JobDetail \n"
					+ "       where JobDetail.Job = ? and Product =?";

			Cursor cursor = daoDatabase.rawQuery(sql, new String[] {job,product});
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						JobDetails jobDetails = fromCursor(cursor);
						
						if (jobDetails != null) {
							try {
								Product pod = DaoFactory.getInstance().getProductDao()
										.getById("" + jobDetails.getProductId());
								jobDetails.setProductName(pod.getItemName());


								jobDetails.setUnit(pod.getUnit());
								jobDetails.setUserCreated(false);
								jobDetails.setHighlighted(false);
								Enum unitEnum = units.get("" + jobDetails.getUnit());
								jobDetails.setUnitName(unitEnum.getEnumValue());


								retVal.add(jobDetails);
							}
							catch (Exception e )
							{
								cursor.close();
								throw new JobDetailException("Error in data: JobDetail - "+jobDetails.getKey());
							}
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		if(retVal.size()>0){
			return retVal.get(0);
		}
		else{
			return null;	
		}
		
	}


	/**
	 * Builds the list from two sources: user-added details from the user job detail DAO, then
	 * stored JobDetail rows for the route schedule job. Stored rows with an unknown product are
	 * kept without product data instead of raising JobDetailException.
	 */
	public HashMap<Integer, JobDetails> GetJobDetailsForJob(RouteScheduleJobReg routeScheduleJobReg) throws JobDetailException {
		HashMap<Integer,JobDetails> orderedList=new HashMap<Integer,JobDetails>();
		List<JobDetails> retVal = new ArrayList<JobDetails>();
		List<RouteScheduleJobRegDetail> jobRegDetailList = DaoFactory.getInstance().getRouteScheduleJobRegDetailDao().getAllForJobRegByJobRegGuid(routeScheduleJobReg.getRegGuid());
		List<UserJobDetail> userJobRegDetailList = DaoFactory.getInstance().getUserJobDetailDao().getDetailsForRouteScheduleAndJob(routeScheduleJobReg.getRegGuid().toString(),routeScheduleJobReg.getRouteScheduleJob());

		HashMap<String, Enum> units= DaoFactory.getInstance().getEnumDao().getAllEnumByTypeGrouped(7);
		// Each user-added detail uses the user job detail key as both key and userJobDetailId;
		// existsIn later matches registration details against that id.
		for (UserJobDetail uDetail : userJobRegDetailList) {
			JobDetails jobDetails = new JobDetails();
			jobDetails.setUserCreated(true);
			jobDetails.setUserJobDetailId(uDetail.getKey());
			jobDetails.setKey(uDetail.getKey());
			jobDetails.setKey(uDetail.getKey());
			jobDetails.setProductId(uDetail.getProduct());
			// Every user-added detail gets the same sort order, 9999.
			jobDetails.setSortOrder(9999);
			Product product = DaoFactory.getInstance().getProductDao().getById("" + uDetail.getProduct());
			
			if(product!=null){
				jobDetails.setProductName(product.getItemName());
				jobDetails.setDescription(uDetail.getCustomDescription());
				jobDetails.setUnit(product.getUnit());
				Enum unitObj = units.get("" + product.getUnit());
				jobDetails.setUnitName(unitObj.getEnumValue());
				jobDetails.setKeyIn(true);
			}
			else{
				jobDetails.setProductName(uDetail.getCustomDescription());
				jobDetails.setDescription(uDetail.getCustomDescription());
				jobDetails.setUnit(0);
				jobDetails.setUnitName("*");
			}
			jobDetails.setJobId(uDetail.getJob());
			retVal.add(jobDetails);
		}

		if (daoDatabase != null) {
			String sql = "select distinct JobDetail.*       " +
					"from JobDetail \n"
					+ "       where JobDetail.Job = ?";

			Cursor cursor = daoDatabase.rawQuery(sql, new String[] {Integer.toString(routeScheduleJobReg.getRouteScheduleJob())});
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						JobDetails jobDetails = fromCursor(cursor);
						
						if (jobDetails != null) {
							try {
								Product product = DaoFactory.getInstance().getProductDao()
										.getById("" + jobDetails.getProductId());
								if(product!=null){
									jobDetails.setProductName(product.getItemName());
	
	
									jobDetails.setUnit(product.getUnit());
									jobDetails.setUserCreated(false);
									jobDetails.setHighlighted(false);
									Enum unitEnum = units.get("" + jobDetails.getUnit());
									jobDetails.setUnitName(unitEnum.getEnumValue());
	
	
									retVal.add(jobDetails);
								}
								else{
									jobDetails.setUserCreated(false);
									jobDetails.setHighlighted(false);
									retVal.add(jobDetails);
								}
							}
							catch (Exception e )
							{
								cursor.close();
								throw new JobDetailException("Error in data: JobDetail - "+jobDetails.getKey());
							}
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}


		// Sorted only after both sources are in retVal, so user-added and stored details are
		// ordered together.
		Collections.sort(retVal, new JobDetailChainedComparator(new JobDetailSortOrderComparator(),new JobDetailICompatator()));
		int index=0;
		for (JobDetails detail : retVal) {
			orderedList.put(index++, detail);
		}

		// Each registration detail that finds a match marks it completed and copies in quantity,
		// waybill and container number; one with no match (position -1) is ignored.
		if(jobRegDetailList.size() > 0){
			for (RouteScheduleJobRegDetail jrd : jobRegDetailList) {
				// The registration's user-created flag decides whether its job detail id is
				// compared with user job detail ids or with stored JobDetail keys.
				boolean userCreated = jrd.getUserCreated()==RouteScheduleJobRegDetail.USER_CREATED_YES;
				int pos=existsIn(orderedList,jrd.getJobDetail(), userCreated);
				if(pos>=0){
					orderedList.get(pos).setCompleted(true);
					orderedList.get(pos).setQuantity(jrd.getQuantity());
					orderedList.get(pos).setWayBill(jrd.getWayBill());
					orderedList.get(pos).setContainerId(jrd.getContainerNo());
				}
			}
		}
		return orderedList;
	}


	// Returns the map position of the matching detail, or -1 if none matches
	private int existsIn(HashMap<Integer, JobDetails> jobDetails, int jobDetailId, boolean userCreated){
		// Linear scan that returns the first match the iteration reaches. Keys are parsed with
		// Integer.parseInt, so a non-numeric key throws NumberFormatException.
		for (Map.Entry<Integer,JobDetails> entry : jobDetails.entrySet()) {
			if(userCreated){
				if(entry.getValue().isUserCreated()){
					int userJobDetailId = Integer.parseInt(entry.getValue().getUserJobDetailId());
					if(userJobDetailId == jobDetailId ){
						return entry.getKey();
					}
				}
			}
			else{
				if(!entry.getValue().isUserCreated()){
					if(Integer.parseInt(entry.getValue().getKey()) == jobDetailId ){
						return entry.getKey();
					}
				}
			}
		}
		return -1;
	}

	@Override
	protected JSONObject asJSON(JobDetails entity) {
		// Returns null; job details get no JSON form here.
		return null;
	}
}

/*
 * Loads one kind of data for the current vehicle and date and stores it in Cache under the key it
 * was built with. "routekey" gives the vehicle's routes, "jobkey" the jobs for the route under map
 * key 0, and "enumkey" the sorted enums. The route and job branches first try the vehicle's
 * registration number. If that throws, they retry with a route id found through the route–vehicle
 * relation. Afterwards the task posts messages to the handler supplied by Cache, which counts them
 * to decide when loading is complete.
 */
package com.wellevik.TransportApp.sync;

import android.os.Handler;
import android.os.Message;

import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.Route;
import com.wellevik.TransportApp.model.UniqueScheduleIdSentManager;
import com.wellevik.TransportApp.model.Vehicle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CacheDataRunnable<T> implements Runnable {

    /**
     * These codes must match those in Cache's handler, which switches on msg.what.
     */
    private static final int ERROR_ENCOUNTERED = -1;
    private static final int CACHED_SUCCESFULL = 0;

    private String cacheKey;
    /**
     * Set by one branch of run. It stays null for an unknown key or when no vehicle is saved, and
     * Cache then stores nothing.
     */
    private T cachedData;
    private Handler cacheThreadHandler;
    private Calendar _selectedDate;

    public CacheDataRunnable(String key, Handler handler, Calendar calendar) {
        cacheThreadHandler = handler;
        cacheKey = key;
        _selectedDate = calendar;
    }

    @Override
    public void run() {
        try {
            if (cacheKey.equals("routekey")) {
                String routeId = "";
                Calendar c;
                // A null date means now, read from the clock when the task runs, not when it was
                // built.
                if(_selectedDate == null){
                    c = Calendar.getInstance();
                }
                else {
                    c = _selectedDate;
                }
                Vehicle vehicle = Utils.getCurrentVehicleFromPreference();
                if (vehicle != null) {
                    try {
                        routeId = vehicle.getRegistrationNumber();
                        HashMap<Integer, Route> map = DaoFactory.getInstance().getRouteDao().getAllRoutesForVehicle(routeId, c);
                        cachedData = (T) map;
                    } catch (Exception ex) {
                        // Fallback: the first route id related to the vehicle key, or the vehicle
                        // key itself when none exist, replaces the registration number. If this
                        // also throws, the outer catch reports the error.
                        String vehicleKey = vehicle.getKey();

                        List<String> vehicleRel = DaoFactory.getInstance().getRouteVehicleRelationDao().getAllRouteIdForVehicle(vehicleKey);
                        if (vehicleRel != null && vehicleRel.size() > 0)
                            routeId = vehicleRel.get(0);
                        else
                            routeId = vehicleKey;

                        HashMap<Integer, Route> map = DaoFactory.getInstance().getRouteDao().getAllRoutesForVehicle(routeId, c);
                        cachedData = (T) map;
                    }
                }


            } else if (cacheKey.equals("jobkey")) {

                Vehicle vehicle = Utils.getCurrentVehicleFromPreference();
                if (vehicle != null) {
                    String routeId = "";
                    Route route = null;
                    List<String> vehicleRel;
                    Calendar c;
                    if(_selectedDate == null){
                        c = Calendar.getInstance();
                    }
                    else {
                        c = _selectedDate;
                    }
                    String sessionCode = null;
                    // The chosen day is saved in preferences as yyyy-MM-dd before loading, so it
                    // is stored even if the load then fails.
                    Utils.saveInPreferences("SelectedDate", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
                    try {
                        String vehiclreg = vehicle.getRegistrationNumber();
                        HashMap<Integer, Route> map = DaoFactory.getInstance().getRouteDao().getAllRoutesForVehicle(vehiclreg, c);
                        if (map.size() > 0) {
                            // get(0) looks up the Integer key 0, not the first entry. When that
                            // key is absent, the null result throws and control moves to the
                            // fallback below.
                            routeId = map.get(0).getKey();
                        }
                        if (!"".equals(routeId)) {
                            route = DaoFactory.getInstance().getRouteDao().getById(routeId);
                            final HashMap<String, UniqueScheduleIdSentManager> uniqueIDRelationHashMap = DaoFactory.getInstance().getUniqueScheduleIdSentManagerDao().GetSentOrderNo();
                            // Here a missing session leaves sessionCode null, as in the fallback.
                            try {
                                sessionCode = Utils.getSessionStart().getSession();
                            } catch (Exception ignore) {

                            }
                            cachedData = (T) DaoFactory.getInstance().getRouteScheduleDao().getAllJobsForRoute(route, c, uniqueIDRelationHashMap, sessionCode);
                        } else {
                            // No route for this vehicle and day yields an empty map, so the cache
                            // holds an empty job map rather than nothing.
                            cachedData = (T) new HashMap<>();
                        }

                    } catch (Exception ex) {
                        String key = vehicle.getKey();

                        // The fallback resolves the route in two steps. A related route id, or the
                        // vehicle key, is passed to getRoutesForVehicle, and the id it returns is
                        // loaded with getById.
                        vehicleRel = DaoFactory.getInstance().getRouteVehicleRelationDao().getAllRouteIdForVehicle(key);
                        if (vehicleRel != null && vehicleRel.size() > 0)
                            routeId = vehicleRel.get(0);
                        else
                            routeId = key;

                        routeId = DaoFactory.getInstance().getRouteDao().getRoutesForVehicle(routeId);
                        route = DaoFactory.getInstance().getRouteDao().getById(routeId);
                        final HashMap<String, UniqueScheduleIdSentManager> uniqueIDRelationHashMap = DaoFactory.getInstance().getUniqueScheduleIdSentManagerDao().GetSentOrderNo();
                        sessionCode = Utils.getSessionStart() != null ? Utils.getSessionStart().getSession() : null;
                        cachedData = (T) DaoFactory.getInstance().getRouteScheduleDao().getAllJobsForRoute(route, c, uniqueIDRelationHashMap, sessionCode);
                    }
                }
            } else if(cacheKey.equals("enumkey")){
                cachedData = (T) DaoFactory.getInstance().getEnumDao().getAllEnumsSorted();
            }

            // Reached only when the branch above finished without throwing, and a null result is
            // not stored.
            Cache.getInstance().addToCache(cacheKey, cachedData);
        } catch (Exception ex) {
            // Any exception from a branch, including one thrown inside a fallback, lands here and
            // is reported as ERROR_ENCOUNTERED.
            Message failMessage = new Message();
            failMessage.what = ERROR_ENCOUNTERED;
            cacheThreadHandler.sendMessage(failMessage);
        }
        // the completion message is sent after a failure as well
        Message completedMessage = new Message();
        completedMessage.what = CACHED_SUCCESFULL;
        cacheThreadHandler.sendMessage(completedMessage);
    }
}

/*
 * Returns the job registration for a route schedule, tied to the current login session. If a
 * registration is already stored for the schedule, it is reused, and its stored login session is
 * first replaced with the current session if they differ. Otherwise a new registration is filled
 * from the schedule, the vehicle saved in preferences and the session, then inserted. The new row
 * id becomes its key, and null is returned if the insert fails.
 */
package com.wellevik.TransportApp.DataHandler;

import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.RouteSchedule;
import com.wellevik.TransportApp.model.RouteScheduleJobReg;
import com.wellevik.TransportApp.model.SessionLogin;

import java.util.Calendar;
import java.util.UUID;

public class DataHandler {

    //region public static RouteScheduler...
    public static RouteScheduleJobReg createRouteScheduleJobReg(RouteSchedule routeSchedule)
    {
        //check if sessionstart have been used // modify with new jobreg values

        SessionLogin sessionStart = Utils.getSessionStart();
        RouteScheduleJobReg existingRouteScheduleReg = DaoFactory.getInstance().getRouteScheduleJobRegDao().getJobRegByRouteSchedule(routeSchedule);

        // The null check runs first, so the session is compared only when a stored registration
        // exists.
        if (existingRouteScheduleReg != null && !existingRouteScheduleReg.getLogInSession().equals(sessionStart.getSession())){
            // Session have been modified. We need to modify our regular session
            existingRouteScheduleReg.setLogInSession(sessionStart.getSession());
            DaoFactory.getInstance().getRouteScheduleJobRegDao().updateEntityInternal(existingRouteScheduleReg);
        }

        if (existingRouteScheduleReg == null)
        {
            //create new reg job

            RouteScheduleJobReg jobReg = new RouteScheduleJobReg();
            jobReg.setRouteScheduleJob(routeSchedule.getmJob());
            jobReg.setRouteScheduleScheduledDate(routeSchedule.getScheduledDate());
            jobReg.setRoutescheduleRoute(routeSchedule.getRouteId());
            // The vehicle key is a String, and Integer.parseInt throws NumberFormatException if it
            // is not a whole number.
            jobReg.setVehicle(Integer.parseInt(Utils.getCurrentVehicleFromPreference().getKey()));
            jobReg.setLogInSession(sessionStart.getSession());
            jobReg.setUniqueRouteScheduleId(routeSchedule.getUniqueScheduleId());
            jobReg.setResult(-1);
            jobReg.setOrderNo(routeSchedule.getOrderNo());
            UUID regGuid = UUID.randomUUID();
            jobReg.setRegGuid(regGuid);
            jobReg.setRegDate(Calendar.getInstance().getTime());
            long result = DaoFactory.getInstance().getRouteScheduleJobRegDao().insertEntity(jobReg);
            // The schedule's status is set to 6 before the insert result is checked, so it changes
            // even when null is returned.
            routeSchedule.setStatus(6);
            // Only a positive row id from insertEntity counts as success, and it becomes the
            // registration's String key.
            if (result > 0)
            {
                jobReg.setKey(Long.toString(result));
                return jobReg;
            }
            else
            {
                return null;
            }
        }
        else return existingRouteScheduleReg;
    }
    //endregion
}

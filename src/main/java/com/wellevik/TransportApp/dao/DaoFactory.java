package com.wellevik.TransportApp.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.database.DatabaseConnector;

/**
 * Singleton Class that provides general data access and database connection objects
 */
public class DaoFactory {
    /**
     * The connections are static, so each new factory replaces them for every holder of an older
     * instance as well.
     */
    private static SQLiteDatabase generalDataBase, registrationDatabase;
    final private static Object lockObject = new Object();
    private static DaoFactory daoFactoryInstance = null;
    private static Context dataContext;

    /**
     * Builds a new factory, reopening both databases, when none exists or either connection is
     * null or closed. Otherwise the current instance is returned.
     */
    public static DaoFactory getInstance() {
        synchronized (lockObject) {
            if (daoFactoryInstance == null)
                daoFactoryInstance = new DaoFactory();
            else if (generalDataBase == null || registrationDatabase == null)
                daoFactoryInstance = new DaoFactory();
            else {
                if (!generalDataBase.isOpen() || !registrationDatabase.isOpen())
                    daoFactoryInstance = new DaoFactory();
            }
        }
        return daoFactoryInstance;
    }

    /**
     * Must be called before the first getInstance, because the constructor opens both databases
     * with this context.
     */
    public static void setDataContext(Context context) {
        dataContext = context;
        // The factory is created here only when data.db3 already exists. Otherwise the first
        // getInstance creates it.
        synchronized (lockObject) {
            if (daoFactoryInstance == null)
                if(Utils.databaseExists("data.db3"))
                    daoFactoryInstance = new DaoFactory();

        }
    }

    /**
     * Closes the general database connection
     */
    public void closeConnection() {
        // Only the general database is closed, and the registration connection stays open.
        // Clearing the instance makes the next getInstance open both databases again.
        if (generalDataBase != null && generalDataBase.isOpen())
            generalDataBase.close();
        daoFactoryInstance = null;
    }

    //private constructor Instantiates connections to both databases
    private DaoFactory() {
        // Both databases are opened here, with the context from setDataContext.
        DatabaseConnector generalDatabaseConnector = new DatabaseConnector(dataContext, "data.db3");
        DatabaseConnector registrationDatabaseConnector = new DatabaseConnector(dataContext, "transport_registration.db3");
        generalDataBase = generalDatabaseConnector.getDataBaseConnection();
        registrationDatabase = registrationDatabaseConnector.getDataBaseConnection();
    }

    /**
     * Gets a new {@link AddressDao} on the general database.
     */
    public AddressDao getAddressDao() {
        // Every getter returns a new DAO, so its column cache starts empty. The DAO queries the
        // table name passed here, which does not always match its class name.
        return new AddressDao(generalDataBase, "Address");
    }

    /**
     * Gets a new {@link AuthenticationDao} on the general database.
     */
    public AuthenticationDao getAuthenticationDao() {
        return new AuthenticationDao(generalDataBase, "Authentication");
    }

    /**
     * Gets a new {@link AuthenticationUserGroupRelationDao} on the general database.
     */
    public AuthenticationUserGroupRelationDao getAuthenticationUserGroupRelationDao() {
        return new AuthenticationUserGroupRelationDao(generalDataBase, "AuthenticationUserGroupRelation");
    }

    /**
     * Gets a new {@link ContactInfoDao} on the general database.
     */
    public ContactInfoDao getContactInfoDao() {
        return new ContactInfoDao(generalDataBase, "ContactInfo");
    }

    /**
     * Gets a new {@link CountryDao} on the general database.
     */
    public CountryDao getCountryDao() {
        return new CountryDao(generalDataBase, "Country");
    }

    /**
     * Gets a new {@link CustomerDao} on the general database.
     */
    public CustomerDao getCustomerDao() {
        return new CustomerDao(generalDataBase, "Customer");
    }

    /**
     * Gets a new {@link CustomerPriceGroupDao} on the general database.
     */
    public CustomerPriceGroupDao getCustomerPriceGroupDao() {
        return new CustomerPriceGroupDao(generalDataBase, "CustomerPriceGroup");
    }

    /**
     * Gets a new {@link EnumDao} on the general database.
     */
    public EnumDao getEnumDao() {
        return new EnumDao(generalDataBase, "Enum");
    }

    /**
     * Gets a new {@link StandardMessagesDao} on the general database.
     */
    public StandardMessagesDao getStandardMessageDao() {
        return new StandardMessagesDao(generalDataBase, "StandardMessages");
    }

    /**
     * Gets a new {@link EnumTypeDao} on the general database.
     */
    public EnumTypeDao getEnumTypeDao() {
        return new EnumTypeDao(generalDataBase, "EnumType");
    }

    /**
     * Gets a new {@link SettingsDao} on the general database.
     */
    public SettingsDao getSettingsDao() {
        return new SettingsDao(generalDataBase, "Settings");
    }

    /**
     * Gets a new {@link SupplimentDao} on the general database.
     */
    public SupplimentDao getSupplimentDao() {
        // Supplements are read from the WageSuppliment table.
        return new SupplimentDao(generalDataBase, "WageSuppliment");
    }

    /**
     * Gets a new {@link JobDao} on the registration database.
     */
    public JobDao getJobDao() {
        return new JobDao(registrationDatabase, "Job");
    }

    /**
     * Gets a new {@link JobDetailDao} on the registration database.
     */
    public JobDetailDao getJobDetailDao() {
        return new JobDetailDao(registrationDatabase, "JobDetail");
    }

    /**
     * Gets a new {@link PriceDiscountDao} on the general database.
     */
    public PriceDiscountDao getPriceDiscountDao() {
        return new PriceDiscountDao(generalDataBase, "PriceDiscount");
    }

    /**
     * Gets a new {@link ProductDao} on the general database.
     */
    public ProductDao getProductDao() {
        return new ProductDao(generalDataBase, "Product");
    }

    /**
     * Gets a new {@link ProductPriceGroupDao} on the general database.
     */
    public ProductPriceGroupDao getProductPriceGroupDao() {
        return new ProductPriceGroupDao(generalDataBase, "ProductPriceGroup");
    }

    /**
     * Gets a new {@link RecurrencePatternDao} on the general database.
     */
    public RecurrencePatternDao getRecurrencePatternDao() {
        return new RecurrencePatternDao(generalDataBase, "RecurrencePattern");
    }

    /**
     * Gets a new {@link RouteDao} on the registration database.
     */
    public RouteDao getRouteDao() {
        return new RouteDao(registrationDatabase, "Route");
    }

    /**
     * Gets a new {@link RouteScheduleJobRegSupplimentDao} on the registration database.
     */
    public RouteScheduleJobRegSupplimentDao getRouteScheduleJobRegSupplimentDao() {
        return new RouteScheduleJobRegSupplimentDao(registrationDatabase, "RouteScheduleJobRegSuppliment");
    }

    /**
     * Gets a new {@link RegistrationSentRelationDao} on the registration database.
     */

    public RegistrationSentRelationDao getRegistrationSentRelationDao() {
        return new RegistrationSentRelationDao(registrationDatabase, "RegistrationSentRelation");
    }

    /**
     * Gets a new {@link RouteScheduleDao} on the registration database.
     */
    public RouteScheduleDao getRouteScheduleDao() {
        return new RouteScheduleDao(registrationDatabase, "RouteSchedule");
    }

    /**
     * Gets a new {@link UniqueScheduleIdSentManagerDao} on the registration database.
     */
    public UniqueScheduleIdSentManagerDao getUniqueScheduleIdSentManagerDao() {
        // Sent schedule ids are kept in the SentOrdersTable table.
        return new UniqueScheduleIdSentManagerDao(registrationDatabase, "SentOrdersTable");
    }

    /**
     * Gets a new {@link RouteScheduleExceptionDao} on the general database.
     */
    public RouteScheduleExceptionDao getRouteScheduleExceptionDao() {
        return new RouteScheduleExceptionDao(generalDataBase, "RouteScheduleException");
    }

    /**
     * Gets a new {@link RouteScheduleJobRegDao} on the registration database.
     */

    public RouteScheduleJobRegDao getRouteScheduleJobRegDao() {
        return new RouteScheduleJobRegDao(registrationDatabase, "RouteScheduleJobReg");
    }

    /**
     * Gets a new {@link UserJobDetailDao} on the registration database.
     */
    public UserJobDetailDao getUserJobDetailDao() {
        return new UserJobDetailDao(registrationDatabase, "UserJobDetail");
    }

    /**
     * Gets a new {@link RouteScheduleJobRegDetailDao} on the registration database.
     */
    public RouteScheduleJobRegDetailDao getRouteScheduleJobRegDetailDao() {
        return new RouteScheduleJobRegDetailDao(registrationDatabase, "RouteScheduleJobRegDetail");
    }

    /**
     * Gets a new {@link RouteVehicleRelationDao} on the general database.
     */

    public RouteVehicleRelationDao getRouteVehicleRelationDao() {
        return new RouteVehicleRelationDao(generalDataBase, "RouteVehicleRelation");
    }

    /**
     * Gets a new {@link VehicleDao} on the general database.
     */
    public VehicleDao getVehicleDao() {
        return new VehicleDao(generalDataBase, "Vehicle");
    }

    /**
     * Gets a new {@link ZipCodeDao} on the general database.
     */
    public ZipCodeDao getZipCodeDao() {
        return new ZipCodeDao(generalDataBase, "ZipCode");
    }

    /**
     * Gets a new {@link VehicleLocationDao} on the registration database.
     */
    public VehicleLocationDao getVehicleLocationDao() {
        return new VehicleLocationDao(registrationDatabase, "VehicleLocation");
    }

    /**
     * Gets a new {@link MessageReplyDao} on the registration database.
     */
    public MessageReplyDao getMessageReplyDao() {
        // Replies are stored in MessageReplies and messages in MessageTable.
        return new MessageReplyDao(registrationDatabase, "MessageReplies");
    }

    /**
     * Gets a new {@link MessageDao} on the registration database.
     */
    public MessageDao getMessageDao() {
        return new MessageDao(registrationDatabase, "MessageTable");
    }

    /**
     * Gets a new {@link RouteScheduleJobStatusDao} on the registration database.
     */
    public RouteScheduleJobStatusDao getRouteScheduleJobStatusDao() {
        return new RouteScheduleJobStatusDao(registrationDatabase, "RouteScheduleJobStatus");
    }

    /**
     * Gets a new {@link RouteScheduleJobRegAttchDao} on the registration database.
     */
    public RouteScheduleJobRegAttchDao getRouteScheduleJobRegAttchDao() {
        return new RouteScheduleJobRegAttchDao(registrationDatabase, "RouteScheduleJobRegAttch");
    }

    /**
     * Gets a new {@link ContainerDao} on the general database.
     */
    public ContainerDao getContainerDao() {
        return new ContainerDao(generalDataBase, "Container");
    }

    /**
     * Gets a new {@link DepartmentDao} on the general database.
     */
    public DepartmentDao getDepartmentDao() {
        // The table is named Departments, in the plural.
        return new DepartmentDao(generalDataBase, "Departments");
    }

    /**
     * Gets a new {@link PoolDao} on the general database; pools are read from the Vehicle table.
     */
    public PoolDao getPoolDao() {
        return new PoolDao(generalDataBase, "Vehicle");
    }

    /**
     * Gets a new {@link PoolOrderDao} on the registration database.
     */
    public PoolOrderDao getPoolOrderDao() {
        return new PoolOrderDao(registrationDatabase, "PoolOrders");
    }


    /**
     * Gets a new {@link WorkDayDataDao} on the registration database.
     */
    public WorkDayDataDao getWorkDataDao() {
        // Work day data is stored in the WorkDayDate table.
        return new WorkDayDataDao(registrationDatabase, "WorkDayDate");
    }

    /**
     * Gets a new {@link UnloadingWeightDao} on the registration database.
     */
    public UnloadingWeightDao getUnloadingWeightDao() {
        // Unloading weights are stored in the UnloadedWeight table.
        return new UnloadingWeightDao(registrationDatabase, "UnloadedWeight");
    }


}

-- Master data the stand-in server ships as data.db3 inside data.zip (schema: shared gaps.md section 7).
CREATE TABLE Authentication (Id INTEGER PRIMARY KEY, UserName TEXT NOT NULL, Password TEXT NOT NULL, UserRole INTEGER NOT NULL DEFAULT 0);
CREATE TABLE Vehicle (Id INTEGER PRIMARY KEY, Name TEXT NOT NULL, RegistrationNumber TEXT NOT NULL, NavigationMode INTEGER NOT NULL DEFAULT 0, ExternalVehicleRef TEXT);
CREATE TABLE Departments (Id INTEGER PRIMARY KEY, DepartmentName TEXT NOT NULL, Description TEXT);
CREATE TABLE DepartmentRelations (Id INTEGER PRIMARY KEY, DepartmentId INTEGER NOT NULL, ItemRefType INTEGER NOT NULL, Reference INTEGER NOT NULL);
CREATE TABLE Enum (Id INTEGER PRIMARY KEY, EnumType INTEGER NOT NULL, "Key" TEXT, Value TEXT, SortOrder INTEGER NOT NULL DEFAULT 0);
CREATE TABLE Settings (Id INTEGER PRIMARY KEY, UserId INTEGER NOT NULL DEFAULT 0, Name TEXT NOT NULL, strValue TEXT, intValue INTEGER, bitValue INTEGER, numericValue REAL);
CREATE TABLE Product (Id INTEGER PRIMARY KEY, ItemNumber TEXT, ItemName TEXT, ItemDescription TEXT, ProductGroup INTEGER, EAN TEXT, CostPrice REAL, SalesPrice REAL, RecommendedPrice REAL, Unit INTEGER, PriceGroup INTEGER, WorkType INTEGER, AllowForAppLine INTEGER NOT NULL DEFAULT 0);
CREATE TABLE ZipCode (Id INTEGER PRIMARY KEY, ZipCode TEXT NOT NULL, City TEXT);
CREATE TABLE Address (Id INTEGER PRIMARY KEY, Address1 TEXT, Address2 TEXT, ZipCode INTEGER, Latitude REAL, Longitude REAL);
CREATE TABLE ContactInfo (Id INTEGER PRIMARY KEY, RefType INTEGER, Reference INTEGER NOT NULL, ContactInfoType INTEGER, Number TEXT NOT NULL DEFAULT '', Name TEXT);
CREATE TABLE Container (Id INTEGER PRIMARY KEY, ContainerNumber TEXT NOT NULL, Description TEXT);
CREATE TABLE RouteVehicleRelation (Id INTEGER PRIMARY KEY, Route INTEGER NOT NULL, Vehicle INTEGER NOT NULL, StartDate TEXT, EndDate TEXT);
CREATE TABLE StandardMessages (Id INTEGER PRIMARY KEY, Message TEXT, StatusCode TEXT, Sorting INTEGER NOT NULL DEFAULT 0);
CREATE TABLE WageSuppliment (Id INTEGER PRIMARY KEY, SupplimentNumber TEXT, SupplimentName TEXT, IsOrder INTEGER NOT NULL DEFAULT 0, Unit INTEGER, SortBy INTEGER NOT NULL DEFAULT 0);

INSERT INTO Authentication VALUES (1, 'driver', '1234', 1), (2, 'kontor', '4321', 2);
-- Vehicle 3 is a pool: its orders are offered to every vehicle of the department.
INSERT INTO Vehicle VALUES (1, 'Lastbil 1', 'AB12345', 0, NULL), (2, 'Lastbil 2', 'CD67890', 1, NULL), (3, 'Pulje Nord', 'PULJE1', 0, 'POOL');
INSERT INTO Departments VALUES (1, 'Aarhus', 'Afdeling Aarhus');
INSERT INTO DepartmentRelations VALUES (1, 1, 1, 1), (2, 1, 1, 2), (3, 1, 1, 3);
-- Enum types: 7 units (Key = Product.Unit), 12 contact types (Key = ContactInfoType), 16 answers to office messages.
INSERT INTO Enum VALUES (1, 7, '1', 'stk', 1), (2, 7, '2', 'kg', 2), (3, 7, '3', 'timer', 3), (4, 7, '4', 'ton', 4),
  (10, 12, '1', 'Telefon', 1), (11, 12, '2', 'Mobil', 2), (12, 12, '3', 'E-mail', 3),
  (20, 16, '1', 'OK', 1), (21, 16, '2', 'Kan ikke', 2), (22, 16, '3', 'Ring til mig', 3);
INSERT INTO Settings VALUES (1, 0, 'SendVehicleLocation', NULL, 5, 0, 0), (2, 0, 'DefaultNavigationMode', NULL, 1, 0, 0),
  (3, 0, 'ProductIdNotes', NULL, 5, 0, 0), (4, 0, 'PoolModule', NULL, 0, 1, 0), (5, 0, 'DefaultPause', NULL, 30, 0, 0),
  (6, 0, 'Suppliment', NULL, 0, 1, 0), (7, 0, 'WageData', NULL, 0, 1, 0);
INSERT INTO Product VALUES (1, '100', 'Tømning 660 L', 'Tømning af 660 L container', 1, '', 0, 150, 150, 1, 1, 1, 0),
  (2, '200', 'Restaffald', 'Restaffald til forbrænding', 1, '', 0, 900, 900, 4, 1, 1, 0),
  (3, '300', 'Container 10 m3', 'Udbringning af container 10 m3', 2, '', 0, 1200, 1200, 1, 1, 1, 0),
  (4, '400', 'Kørsel', 'Kørsel pr. time', 3, '', 0, 650, 650, 3, 1, 2, 1),
  (5, '500', 'Bemærkning', 'Bemærkning til ordren', 3, '', 0, 0, 0, 1, 1, 2, 1),
  (6, '600', 'Ventetid', 'Ventetid pr. time', 3, '', 0, 500, 500, 3, 1, 2, 1);
INSERT INTO ZipCode VALUES (1, '8000', 'Aarhus C'), (2, '8200', 'Aarhus N'), (3, '8210', 'Aarhus V');
INSERT INTO Address VALUES (1, 'Søndergade 1', '', 1, 56.1527, 10.2039), (2, 'Randersvej 100', '', 2, 56.1755, 10.1983),
  (3, 'Silkeborgvej 50', '', 3, 56.1524, 10.1741), (4, 'Vestergade 10', '', 1, 56.1561, 10.2030), (5, 'Nørregade 5', '', 1, 56.1590, 10.2080);
INSERT INTO ContactInfo VALUES (1, 1, 1, 1, '86123456', 'Jens Hansen'), (2, 1, 2, 2, '20304050', 'Mette Larsen'),
  (3, 1, 3, 3, 'byg@example.dk', 'Byggeleder'), (4, 1, 4, 2, '', 'Café Vest');
INSERT INTO Container VALUES (1, 'C-1001', 'Container 10 m3'), (2, 'C-1002', 'Container 20 m3'), (3, 'C-1003', 'Vippecontainer');
INSERT INTO RouteVehicleRelation VALUES (1, 101, 1, '2020-01-01 00:00:00', NULL), (2, 102, 1, '2020-01-01 00:00:00', NULL),
  (3, 201, 2, '2020-01-01 00:00:00', NULL);
INSERT INTO StandardMessages VALUES (1, 'Adgang spærret', '1', 1), (2, 'Intet affald sat frem', '2', 2), (3, 'Kunden ikke hjemme', '3', 3);
INSERT INTO WageSuppliment VALUES (1, '10', 'Tillæg tung last', 1, 1, 1), (2, '11', 'Ventetid hos kunde', 1, 3, 2),
  (3, '20', 'Rengøring af bil', 0, 3, 3), (4, '21', 'Vejning', 0, 1, 4);

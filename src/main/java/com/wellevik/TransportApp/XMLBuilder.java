/*
 * Turns one stored registration, found by the guid held in a RegistrationSentRelation, into an
 * indented UTF-8 XML file in a Registrations folder under the application folder, then stores the
 * file path and a new status on the relation through the DAO. The full registration path writes
 * header fields, one element per detail row and, when enabled, supplement elements. The reset path
 * writes only the job, the guid and a REMOVE status code. Both paths use the same file naming and
 * writer settings and set createdFile, so getCreatedFile reflects the last call. The relation is
 * saved only after the file has been written, so a thrown exception leaves it unchanged.
 */
package com.wellevik.TransportApp;

import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.RegistrationSentRelation;
import com.wellevik.TransportApp.model.RouteScheduleJobReg;
import com.wellevik.TransportApp.model.RouteScheduleJobRegDetail;
import com.wellevik.TransportApp.model.RouteScheduleJobRegSuppliment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLBuilder {
    /**
     * Set as soon as the file exists on disk and before any content is written, so after a failed
     * transform it still points to that file; null until either write method has run on this
     * instance.
     */
    private File createdFile;

    /**
     * Returns false without touching the disk or the relation when no registration matches the
     * relation's guid. Otherwise it builds the document, writes the file, marks the relation
     * READY__CODE and returns true. Parser, transformer and I/O exceptions propagate to the
     * caller.
     */
    public boolean writeXMLForRegistration(RegistrationSentRelation relation) throws ParserConfigurationException, TransformerException, IOException {
        RouteScheduleJobReg registration = DaoFactory.getInstance().getRouteScheduleJobRegDao()
                .getRouteScheduleJobRegByGuid(relation.getRouteScheduleJobRegGuid());
        if (registration == null)
            return false;
        // Detail rows are looked up by the registration's own RegGuid; an empty list simply
        // produces no detail elements.
        List<RouteScheduleJobRegDetail> list = DaoFactory.getInstance().getRouteScheduleJobRegDetailDao().
                getAllForJobRegByJobRegGuid(registration.getRegGuid());
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element rootElement = doc.createElement("RouteScheduleJobReg");
        doc.appendChild(rootElement);
        Element routeScheduleJob = doc.createElement("RouteScheduleJob");
        rootElement.appendChild(routeScheduleJob);
        // Appending "" converts the value with Java string conversion, so a null reference would
        // appear as the text null rather than as an empty element.
        routeScheduleJob.appendChild(doc.createTextNode(registration.getRouteScheduleJob() + ""));
        Element vehicle = doc.createElement("Vehicle");
        rootElement.appendChild(vehicle);
        vehicle.appendChild(doc.createTextNode(registration.getVehicle() + ""));
        Element employee = doc.createElement("Employee");
        rootElement.appendChild(employee);
        employee.appendChild(doc.createTextNode(registration.getEmployee() + ""));
        Element result = doc.createElement("Result");
        rootElement.appendChild(result);
        // Result and Note pass their getter values straight through, whereas the optional fields
        // further down map null to an empty string first.
        result.appendChild(doc.createTextNode(registration.getJobResult()));
        Element note = doc.createElement("Note");
        rootElement.appendChild(note);
        note.appendChild(doc.createTextNode(registration.getNote()));
        // Second precision on a 24-hour clock in the JVM default time zone; the file-name stamp
        // further down uses a separate format with milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = format.format(registration.getRegDate());
        Element regDate = doc.createElement("RegDate");
        rootElement.appendChild(regDate);
        regDate.appendChild(doc.createTextNode(date));
        Element regGUID = doc.createElement("RegGuid");
        rootElement.appendChild(regGUID);
        regGUID.appendChild(doc.createTextNode(registration.getRegGuid().toString()));
        Element longitude = doc.createElement("Longitude");
        rootElement.appendChild(longitude);
        longitude.appendChild(doc.createTextNode(registration.getLongitude() + ""));
        Element latitude = doc.createElement("Latitude");
        rootElement.appendChild(latitude);
        latitude.appendChild(doc.createTextNode(registration.getLattitude() + ""));
        // Each optional header string is mapped from null to "" so its element is always present,
        // possibly empty, and the element order stays fixed.
        String str_containerNo = registration.getContainerNumber() == null ? "" : registration.getContainerNumber();
        Element containerNo = doc.createElement("ContainerNo");
        rootElement.appendChild(containerNo);
        containerNo.appendChild(doc.createTextNode(str_containerNo));
        String str_orderNo = registration.getOrderNo() == null ? "" : registration.getOrderNo();
        Element orderNo = doc.createElement("OrderNo");
        rootElement.appendChild(orderNo);
        orderNo.appendChild(doc.createTextNode(str_orderNo));
        String str_logInSession = registration.getLogInSession() == null ? "" : registration.getLogInSession();
        Element logInSession = doc.createElement("LogInSession");
        rootElement.appendChild(logInSession);
        logInSession.appendChild(doc.createTextNode(str_logInSession));
        String str_uniqueRouteSchedId = registration.getUniqueRouteScheduleId() == null ? "" : registration.getUniqueRouteScheduleId();
        Element uniqueRouteScheduleId = doc.createElement("UniqueRouteScheduleId");
        rootElement.appendChild(uniqueRouteScheduleId);
        uniqueRouteScheduleId.appendChild(doc.createTextNode(str_uniqueRouteSchedId));
        // Detail elements follow all header elements in the order the DAO returned them. Note and
        // ContainerNo names are reused here and told apart only by their RouteScheduleJobRegDetail
        // parent.
        for (RouteScheduleJobRegDetail detail : list) {
            Element regDetail = doc.createElement("RouteScheduleJobRegDetail");
            rootElement.appendChild(regDetail);
            Element detailRegGuid = doc.createElement("RouteScheduleJobRegGuid");
            regDetail.appendChild(detailRegGuid);
            detailRegGuid.appendChild(doc.createTextNode(detail.getRouteScheduleJobRegGuid().toString()));
            Element product = doc.createElement("Product");
            regDetail.appendChild(product);
            product.appendChild(doc.createTextNode(detail.getProductId() + ""));
            Element unit = doc.createElement("Unit");
            regDetail.appendChild(unit);
            unit.appendChild(doc.createTextNode(detail.getUnit() + ""));
            Element detailNote = doc.createElement("Note");
            regDetail.appendChild(detailNote);
            // Unlike the header Note, this goes through string concatenation, so a null detail
            // note is written as the text null.
            detailNote.appendChild(doc.createTextNode(detail.getNote() + ""));
            Element quantity = doc.createElement("Quantity");
            regDetail.appendChild(quantity);
            quantity.appendChild(doc.createTextNode(detail.getQuantity() + ""));
            Element unitPrice = doc.createElement("UnitPrice");
            regDetail.appendChild(unitPrice);
            unitPrice.appendChild(doc.createTextNode(detail.getUnitPrice() + ""));
            Element discountPercent = doc.createElement("DiscountPercent");
            regDetail.appendChild(discountPercent);
            discountPercent.appendChild(doc.createTextNode(detail.getDiscountPercent() + ""));
            // A user-created detail reports 0 as its JobDetail. For example, a detail with
            // jobDetail 57 writes "57" normally but "0" when getUserCreated() equals
            // USER_CREATED_YES.
            String str_jobDetail = detail.getUserCreated() == RouteScheduleJobRegDetail.USER_CREATED_YES ? "0" : (detail.getJobDetail() + "");
            Element jobDetail = doc.createElement("JobDetail");
            regDetail.appendChild(jobDetail);
            jobDetail.appendChild(doc.createTextNode(str_jobDetail));
            String str_WayBill = detail.getWayBill() == null ? "" : detail.getWayBill();
            Element wayBill = doc.createElement("WayBill");
            regDetail.appendChild(wayBill);
            wayBill.appendChild(doc.createTextNode(str_WayBill));
            String str_ContainerNo = detail.getContainerNo() == null ? "" : detail.getContainerNo();
            Element containerNoDetail = doc.createElement("ContainerNo");
            regDetail.appendChild(containerNoDetail);
            containerNoDetail.appendChild(doc.createTextNode(str_ContainerNo));
        }
        // Supplements are added only when Utils.checkSuppliment() returns true; they are fetched
        // by the registration guid with false as the second argument and appended after every
        // detail element.
        if (Utils.checkSuppliment()) {
            List<RouteScheduleJobRegSuppliment> listSupps = DaoFactory.getInstance().getRouteScheduleJobRegSupplimentDao()
                    .getAllSuplimentsForOrder(registration.getRegGuid(), false);
            for (RouteScheduleJobRegSuppliment s : listSupps) {
                Element supplimentElem = doc.createElement("RouteScheduleJobRegSuppliment");
                rootElement.appendChild(supplimentElem);
                Element orderNoSup = doc.createElement("SupOrderNo");
                supplimentElem.appendChild(orderNoSup);
                // Order number, name and number are passed as returned, without the null-to-empty
                // mapping used for the header fields.
                orderNoSup.appendChild(doc.createTextNode(s.getOrderNo()));
                Element regGuidSup = doc.createElement("SupRegGuid");
                supplimentElem.appendChild(regGuidSup);
                regGuidSup.appendChild(doc.createTextNode(s.getRegGuid() + ""));
                Element supplimentName = doc.createElement("SupplimentName");
                supplimentElem.appendChild(supplimentName);
                supplimentName.appendChild(doc.createTextNode(s.getSupplimentName()));
                Element supplimentNumber = doc.createElement("SupplimentNumber");
                supplimentElem.appendChild(supplimentNumber);
                supplimentNumber.appendChild(doc.createTextNode(s.getSupplimentNumber()));
                Element supplimentUnitId = doc.createElement("SupplimentUnitId");
                supplimentElem.appendChild(supplimentUnitId);
                supplimentUnitId.appendChild(doc.createTextNode(s.getUnitId() + ""));
                Element supplimentId = doc.createElement("SupplimentId");
                supplimentElem.appendChild(supplimentId);
                supplimentId.appendChild(doc.createTextNode(s.getSupplimentId() + ""));
                Element quantitySup = doc.createElement("SupQuantity");
                supplimentElem.appendChild(quantitySup);
                quantitySup.appendChild(doc.createTextNode(s.getQuantity() + ""));
                Element supIsOrder = doc.createElement("SupIsOrder");
                supplimentElem.appendChild(supIsOrder);
                supIsOrder.appendChild(doc.createTextNode(s.getIsOrder() + ""));
                Element supLoginSessionId = doc.createElement("SupLoginSessionId");
                supplimentElem.appendChild(supLoginSessionId);
                supLoginSessionId.appendChild(doc.createTextNode(s.getLoginSessionId() + ""));
            }
        }
        // Indented output with an explicit XML 1.0 declaration in UTF-8; writeXMLForReset repeats
        // exactly these settings.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        Properties outFormat = new Properties();
        outFormat.setProperty(OutputKeys.INDENT, "yes");
        outFormat.setProperty(OutputKeys.METHOD, "xml");
        outFormat.setProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
        outFormat.setProperty(OutputKeys.VERSION, "1.0");
        outFormat.setProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperties(outFormat);
        // Only the root element is wrapped, and the declaration still comes from the output
        // properties above.
        DOMSource domSource = new DOMSource(doc.getDocumentElement());
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // The name is a yyyyMMddHHmmssSSS stamp, an underscore and the relation's registration
        // guid, plus ".xml" added in createXmlFile. Two calls for the same guid within one
        // millisecond resolve to the same path, and the second write overwrites the first.
        File file = createXmlFile(sdf.format(cal.getTime()) + "_" + relation.getRouteScheduleJobRegGuid().toString());
        createdFile = file;
        // try-with-resources closes the stream even when transform throws; the exception then
        // propagates before the relation is changed.
        try (OutputStream outputStream = new FileOutputStream(file)) {
            StreamResult streamResult = new StreamResult(outputStream);
            transformer.transform(domSource, streamResult);
        }
        // The absolute path and READY__CODE are set on the passed-in relation object and persisted
        // by updateEntityInternal, only once the file is complete.
        relation.setFilePath(file.getAbsolutePath());
        relation.setStatus(RegistrationSentRelation.READY__CODE);
        DaoFactory.getInstance().getRegistrationSentRelationDao().updateEntityInternal(relation);
        return true;
    }

    /**
     * Uses the same lookup and the same false return as writeXMLForRegistration, but the document
     * carries only RouteScheduleJob, RegGuid and a StatusCode. The relation ends in
     * CANCELLED_READY_CODE instead of READY__CODE.
     */
    public boolean writeXMLForReset(RegistrationSentRelation relation) throws ParserConfigurationException, TransformerException, IOException {
        RouteScheduleJobReg registration = DaoFactory.getInstance().getRouteScheduleJobRegDao()
                .getRouteScheduleJobRegByGuid(relation.getRouteScheduleJobRegGuid());
        if (registration == null)
            return false;
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element rootElement = doc.createElement("RouteScheduleJobReg");
        doc.appendChild(rootElement);
        Element routeScheduleJob = doc.createElement("RouteScheduleJob");
        rootElement.appendChild(routeScheduleJob);
        routeScheduleJob.appendChild(doc.createTextNode(registration.getRouteScheduleJob() + ""));
        Element regGUID = doc.createElement("RegGuid");
        rootElement.appendChild(regGUID);
        regGUID.appendChild(doc.createTextNode(registration.getRegGuid().toString()));
        Element statusCode = doc.createElement("StatusCode");
        rootElement.appendChild(statusCode);
        // A fixed literal, not a value read from the registration, marks this document as a
        // removal.
        statusCode.appendChild(doc.createTextNode("REMOVE"));
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        Properties outFormat = new Properties();
        outFormat.setProperty(OutputKeys.INDENT, "yes");
        outFormat.setProperty(OutputKeys.METHOD, "xml");
        outFormat.setProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
        outFormat.setProperty(OutputKeys.VERSION, "1.0");
        outFormat.setProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperties(outFormat);
        DOMSource domSource = new DOMSource(doc.getDocumentElement());
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // Same naming scheme as the registration file, so reset and registration files for one
        // guid sit side by side and sort by time.
        File file = createXmlFile(sdf.format(cal.getTime()) + "_" + relation.getRouteScheduleJobRegGuid().toString());
        createdFile = file;
        try (OutputStream outputStream = new FileOutputStream(file)) {
            StreamResult streamResult = new StreamResult(outputStream);
            transformer.transform(domSource, streamResult);
        }
        relation.setFilePath(file.getAbsolutePath());
        // Status and path are saved only after the reset file has been fully written and its
        // stream closed.
        relation.setStatus(RegistrationSentRelation.CANCELLED_READY_CODE);
        DaoFactory.getInstance().getRegistrationSentRelationDao().updateEntityInternal(relation);
        return true;
    }

    /**
     * mkdirs also creates any missing parent folders; its boolean result is ignored, so a folder
     * that cannot be created shows up later as an IOException when the file itself is created.
     */
    private String createRegFolder() {
        File regFolder = new File(Utils.getApplicationFolder() + File.separator + "Registrations");
        if (!regFolder.exists()) {
            regFolder.mkdirs();
        }
        // getPath returns the path as built from the application folder, not an absolute or
        // canonical form.
        return regFolder.getPath();
    }

    /**
     * createNewFile returns false without error when the file already exists; that result is
     * ignored and the existing file is returned, to be truncated and rewritten by the caller's
     * FileOutputStream.
     */
    private File createXmlFile(String fileName) throws IOException {
        File file = new File(createRegFolder() + File.separator + fileName + ".xml");
        file.createNewFile();
        return file;
    }

    /**
     * Returns the file from the most recent write call on this instance, including one whose write
     * threw, or null if neither method has reached file creation.
     */
    public File getCreatedFile() {
        return createdFile;
    }
}

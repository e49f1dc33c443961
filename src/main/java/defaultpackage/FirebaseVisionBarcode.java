package defaultpackage;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_ml.zzgu;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A barcode detected in an image.
 *
 * To get an instance of this class, call {@link FirebaseVisionBarcodeDetector#detectInImage(FirebaseVisionImage)}
 */
public class FirebaseVisionBarcode {

    /**
     * Barcode type constant used for barcode values which do not apply to any of the other
     * constants.
     */
    public static final int TYPE_UNKNOWN = 0;

    /**
     * Barcode value type for contact information.
     *
     * <p>Returned data type: {@link ContactInfo}
     */
    public static final int TYPE_CONTACT_INFO = 1;

    /**
     * Barcode value type for email addresses.
     *
     * <p>Returned data type: {@link Email}
     */
    public static final int TYPE_EMAIL = 2;

    /**
     * Barcode value type for ISBNs.
     */
    public static final int TYPE_ISBN = 3;

    /**
     * Barcode value type for phone numbers.
     *
     * <p>Returned data type: {@link Phone}
     */
    public static final int TYPE_PHONE = 4;

    /**
     * Barcode value type for product codes.
     */
    public static final int TYPE_PRODUCT = 5;

    /**
     * Barcode value type for SMS details.
     *
     * <p>Returned data type: {@link Sms}
     */
    public static final int TYPE_SMS = 6;

    /**
     * Barcode value type for plain text.
     */
    public static final int TYPE_TEXT = 7;

    /**
     * Barcode value type for URLs/bookmarks.
     *
     * <p>Returned data type: {@link UrlBookmark}
     */
    public static final int TYPE_URL = 8;

    /**
     * Barcode value type for Wifi info.
     *
     * <p>Returned data type: {@link WiFi}
     */
    public static final int TYPE_WIFI = 9;

    /**
     * Barcode value type for geographic coordinates.
     *
     * <p>Returned data type: {@link GeoPoint}
     */
    public static final int TYPE_GEO = 10;

    /**
     * Barcode value type for calendar events.
     *
     * <p>Returned data type: {@link CalendarEvent}
     */
    public static final int TYPE_CALENDAR_EVENT = 11;

    /**
     * Barcode value type for driver's license data.
     *
     * <p>Returned data type: {@link DriverLicense}
     */
    public static final int TYPE_DRIVER_LICENSE = 12;

    /**
     * Barcode format constant representing the union of all supported formats.
     */
    public static final int FORMAT_ALL_FORMATS = 0;

    /**
     * Barcode format constant representing an unknown format.
     */
    public static final int FORMAT_UNKNOWN = -1;

    /**
     * Barcode format constant representing the UPC-A product barcode.
     */
    public static final int FORMAT_UPC_A = 0x0200;

    /**
     * Barcode format constant representing the UPC-E product barcode.
     */
    public static final int FORMAT_UPC_E = 0x0400;

    /**
     * Barcode format constant representing EAN-13 product barcode.
     */
    public static final int FORMAT_EAN_13 = 0x0020;

    /**
     * Barcode format constant representing EAN-8 product barcode.
     */
    public static final int FORMAT_EAN_8 = 0x0040;

    /**
     * Barcode format constant representing the 1D Code-39 barcode.
     */
    public static final int FORMAT_CODE_39 = 0x0002;

    /**
     * Barcode format constant representing the 1D Code-93 barcode.
     */
    public static final int FORMAT_CODE_93 = 0x0004;

    /**
     * Barcode format constant representing the 1D Codabar barcode.
     */
    public static final int FORMAT_CODABAR = 0x0008;

    /**
     * Barcode format constant representing the 1D Code-128 barcode.
     */
    public static final int FORMAT_CODE_128 = 0x0001;

    /**
     * Barcode format constant representing the 1D ITF (interleaved two-of-five) barcode.
     */
    public static final int FORMAT_ITF = 0x0080;

    /**
     * Barcode format constant representing the 2D PDF-417 barcode.
     */
    public static final int FORMAT_PDF417 = 0x0800;

    /**
     * Barcode format constant representing the 2D Aztec barcode.
     */
    public static final int FORMAT_AZTEC = 0x1000;

    /**
     * Barcode format constant representing the 2D data matrix barcode.
     */
    public static final int FORMAT_DATA_MATRIX = 0x0010;

    /**
     * Barcode format constant representing the 2D QR Code barcode.
     */
    public static final int FORMAT_QR_CODE = 0x0100;

    /**
     * Maps each public FORMAT_ constant to the matching zzgu.zzu.zza value for getFormatEnum. The
     * keys are the same numbers as the constants above, so changing a constant also means changing
     * its key here.
     */
    private static final Map<Integer, zzgu.zzu.zza> FORMAT_MAP = new HashMap<>();
    /**
     * Maps each public TYPE_ constant to the matching zzgu.zzu.zzb value for getValueTypeEnum.
     * Keys must stay in step with the TYPE_ constants above.
     */
    private static final Map<Integer, zzgu.zzu.zzb> TYPE_MAP = new HashMap<>();

    static {

        // FORMAT_ALL_FORMATS (0) has no entry. getFormat turns 0 into -1 before any lookup, so 0
        // never needs one.
        FORMAT_MAP.put(-1, zzgu.zzu.zza.FORMAT_UNKNOWN);
        FORMAT_MAP.put(0x0001, zzgu.zzu.zza.FORMAT_CODE_128);
        FORMAT_MAP.put(0x0002, zzgu.zzu.zza.FORMAT_CODE_39);
        FORMAT_MAP.put(0x0004, zzgu.zzu.zza.FORMAT_CODE_93);
        FORMAT_MAP.put(0x0008, zzgu.zzu.zza.FORMAT_CODABAR);
        FORMAT_MAP.put(0x0010, zzgu.zzu.zza.FORMAT_DATA_MATRIX);
        FORMAT_MAP.put(0x0020, zzgu.zzu.zza.FORMAT_EAN_13);
        FORMAT_MAP.put(0x0040, zzgu.zzu.zza.FORMAT_EAN_8);
        FORMAT_MAP.put(0x0080, zzgu.zzu.zza.FORMAT_ITF);
        FORMAT_MAP.put(0x0100, zzgu.zzu.zza.FORMAT_QR_CODE);
        FORMAT_MAP.put(0x0200, zzgu.zzu.zza.FORMAT_UPC_A);
        FORMAT_MAP.put(0x0400, zzgu.zzu.zza.FORMAT_UPC_E);
        FORMAT_MAP.put(0x0800, zzgu.zzu.zza.FORMAT_PDF417);
        FORMAT_MAP.put(0x1000, zzgu.zzu.zza.FORMAT_AZTEC);

        TYPE_MAP.put(0, zzgu.zzu.zzb.TYPE_UNKNOWN);
        TYPE_MAP.put(1, zzgu.zzu.zzb.TYPE_CONTACT_INFO);
        TYPE_MAP.put(2, zzgu.zzu.zzb.TYPE_EMAIL);
        TYPE_MAP.put(3, zzgu.zzu.zzb.TYPE_ISBN);
        TYPE_MAP.put(4, zzgu.zzu.zzb.TYPE_PHONE);
        TYPE_MAP.put(5, zzgu.zzu.zzb.TYPE_PRODUCT);
        TYPE_MAP.put(6, zzgu.zzu.zzb.TYPE_SMS);
        TYPE_MAP.put(7, zzgu.zzu.zzb.TYPE_TEXT);
        TYPE_MAP.put(8, zzgu.zzu.zzb.TYPE_URL);
        TYPE_MAP.put(9, zzgu.zzu.zzb.TYPE_WIFI);
        TYPE_MAP.put(10, zzgu.zzu.zzb.TYPE_GEO);
        TYPE_MAP.put(11, zzgu.zzu.zzb.TYPE_CALENDAR_EVENT);
        TYPE_MAP.put(12, zzgu.zzu.zzb.TYPE_DRIVER_LICENSE);
    }

    /**
     * Every getter reads this object's fields on each call, so results always reflect the current
     * state of the wrapped Barcode.
     */
    @NonNull
    private final Barcode barcode;

    /**
     * See {@link FirebaseVisionBarcode} class documentation for instructions to get an instance of
     * this class.
     */
    public FirebaseVisionBarcode(@NonNull Barcode barcode) {

        // A null Barcode throws here. This lets every getter dereference the field without a
        // check.
        this.barcode = Preconditions.checkNotNull(barcode);
    }

    /**
     * Gets the bounding rectangle of the detected barcode.
     */
    @Nullable
    public Rect getBox() {

        // Returns the rectangle. The corner points come from getBoundingBox, despite that method's
        // name.
        return barcode.getBoundingBox();
    }

    /**
     * Gets the corner points of the barcode in the image.
     */
    @Nullable
    public Point[] getBoundingBox() {
        // Returns the Barcode's own array, not a copy. Changes the caller makes to it show in
        // later calls.
        return barcode.cornerPoints;
    }

    /**
     * Returns barcode value in its raw form.
     */
    @Nullable
    public String getRawValue() {
        return barcode.rawValue;
    }

    /**
     * Gets the human readable barcode value, for display purpose only.
     *
     * <p>This may not be the same as {@link #getRawValue()}.
     */
    @Nullable
    public String getDisplayValue() {

        // Can differ from getRawValue. Use getRawValue when the exact encoded content matters.
        return barcode.displayValue;
    }

    /**
     * Gets the barcode format; values above {@link #FORMAT_AZTEC} and {@link #FORMAT_ALL_FORMATS}
     * are reported as {@link #FORMAT_UNKNOWN}.
     */
    @FormatType
    public int getFormat() {
        // Only 0 and values above 0x1000 are replaced. Other values pass through unchanged: 0x2000
        // gives -1, 0 gives -1, 0x0100 stays 0x0100, and -5 or 0x0003 come back as is.
        // getFormatEnum later maps such leftovers to FORMAT_UNKNOWN.
        int format = barcode.format;
        return format > FORMAT_AZTEC || format == FORMAT_ALL_FORMATS ? FORMAT_UNKNOWN : format;
    }

    /**
     * Gets the value type of the barcode.
     */
    @ValueFormatType
    public int getValueFormat() {
        // Returned without any range check. Values outside 0..12 become TYPE_UNKNOWN only through
        // getValueTypeEnum.
        return barcode.valueFormat;
    }

    /**
     * Gets email info object if this barcode represents email content; otherwise, returns null.
     * The associated type of this barcode is {@link #TYPE_EMAIL}.
     */
    @Nullable
    public Email getEmail() {
        // This getter and the similar ones below test only whether the Barcode field is set, not
        // getValueFormat. Each call builds a new wrapper, so results must not be compared by
        // identity.
        if (barcode.email != null) {
            return new Email(barcode.email);
        }

        return null;
    }

    /**
     * Gets phone info object if this barcode represents phone content; otherwise, returns null.
     * The associated type of this barcode is {@link #TYPE_PHONE}.
     */
    @Nullable
    public Phone getPhone() {
        if (barcode.phone != null) {
            return new Phone(barcode.phone);
        }

        return null;
    }

    /**
     * Gets SMS info object if this barcode represents SMS content; otherwise, returns null.
     * The associated type of this barcode is {@link #TYPE_SMS}.
     */
    @Nullable
    public Sms getSms() {
        if (barcode.sms != null) {
            return new Sms(barcode.sms);
        }

        return null;
    }

    /**
     * Gets Wifi info object if this barcode represents Wifi content; otherwise, returns null.
     * The associated type of this barcode is {@link #TYPE_WIFI}.
     */
    @Nullable
    public WiFi getWifi() {
        if (barcode.wifi != null) {
            return new WiFi(barcode.wifi);
        }

        return null;
    }

    /**
     * Gets URL info object if this barcode represents URL content; otherwise, returns null.
     * The associated type of this barcode is {@link #TYPE_URL}.
     */
    @Nullable
    public UrlBookmark getUrl() {
        if (barcode.url != null) {
            return new UrlBookmark(barcode.url);
        }

        return null;
    }

    /**
     * Gets GeoPoint object if this barcode represents geographic coordinates; otherwise, returns
     * null. The associated type of this barcode is {@link #TYPE_GEO}.
     */
    @Nullable
    public GeoPoint getGeoPoint() {
        if (barcode.geoPoint != null) {
            return new GeoPoint(barcode.geoPoint);
        }

        return null;
    }

    /**
     * Gets CalendarEvent object if this barcode represents a calendar event; otherwise,
     * returns null. The associated type of this barcode is {@link #TYPE_CALENDAR_EVENT}.
     */
    @Nullable
    public CalendarEvent getCalendarEvent() {
        if (barcode.calendarEvent != null) {
            return new CalendarEvent(barcode.calendarEvent);
        }

        return null;
    }

    /**
     * Gets ContactInfo object if this barcode represents contact information; otherwise, returns
     * null. The associated type of this barcode is {@link #TYPE_CONTACT_INFO}.
     */
    @Nullable
    public ContactInfo getContactInfo() {
        if (barcode.contactInfo != null) {
            return new ContactInfo(barcode.contactInfo);
        }

        return null;
    }

    /**
     * Gets DriverLicense object if this barcode represents driver's license data; otherwise, returns
     * null. The associated type of this barcode is {@link #TYPE_DRIVER_LICENSE}.
     */
    @Nullable
    public DriverLicense getDriverLicense() {
        if (barcode.driverLicense != null) {
            return new DriverLicense(barcode.driverLicense);
        }

        return null;
    }

    /**
     * Goes through getFormat, so 0 and values above 0x1000 already arrive as -1. Any other value
     * with no map entry, such as 0x0003, also falls back to FORMAT_UNKNOWN. The result is never
     * null.
     */
    public final zzgu.zzu.zza getFormatEnum() {
        zzgu.zzu.zza format = FORMAT_MAP.get(getFormat());
        if (format == null) {
            return zzgu.zzu.zza.FORMAT_UNKNOWN;
        }
        return format;
    }

    /**
     * Value types with no map entry fall back to TYPE_UNKNOWN, for example 13 or -1. The result is
     * never null.
     */
    public final zzgu.zzu.zzb getValueTypeEnum() {
        zzgu.zzu.zzb valueFormat = TYPE_MAP.get(getValueFormat());
        if (valueFormat == null) {
            return zzgu.zzu.zzb.TYPE_UNKNOWN;
        }
        return valueFormat;
    }

    /**
     * Marker annotation with no members. It documents which int constants are meant, but restricts
     * nothing at compile time or at run time.
     */
    public @interface FormatType {}

    public @interface ValueFormatType {}

    /**
     * Phone info represented by a barcode of type {@link #TYPE_PHONE}.
     */
    public static class Phone {
        /**
         * These numbers are compared against the raw int from getType, which is passed through
         * unchecked and may be outside 0..4.
         */
        public static final int PHONE_TYPE_UNKNOWN = 0;
        public static final int PHONE_TYPE_WORK = 1;
        public static final int PHONE_TYPE_HOME = 2;
        public static final int PHONE_TYPE_FAX = 3;
        public static final int PHONE_TYPE_MOBILE = 4;

        @NonNull
        private final Barcode.Phone phone;

        Phone(@NonNull Barcode.Phone phone) {
            this.phone = Preconditions.checkNotNull(phone);
        }

        @Nullable
        public String getNumber() {
            return phone.number;
        }

        @PhoneType
        public int getType() {
            return phone.type;
        }

        public @interface PhoneType {}
    }

    /**
     * Email info represented by a barcode of type {@link #TYPE_EMAIL}.
     */
    public static class Email {
        /**
         * These are separate from the outer TYPE_ constants even though the numbers overlap. For
         * example, Email.TYPE_WORK and TYPE_CONTACT_INFO are both 1.
         */
        public static final int TYPE_UNKNOWN = 0;
        public static final int TYPE_WORK = 1;
        public static final int TYPE_HOME = 2;

        @NonNull
        private final Barcode.Email email;

        Email(@NonNull Barcode.Email email) {
            this.email = Preconditions.checkNotNull(email);
        }

        @EmailType
        public int getType() {
            return email.type;
        }

        @Nullable
        public String getAddress() {
            return email.address;
        }

        @Nullable
        public String getSubject() {
            return email.subject;
        }

        @Nullable
        public String getBody() {
            return email.body;
        }

        public @interface EmailType {}
    }

    /**
     * SMS info represented by a barcode of type {@link #TYPE_SMS}.
     */
    public static class Sms {
        @NonNull
        private final Barcode.Sms sms;

        Sms(@NonNull Barcode.Sms sms) {

            this.sms = Preconditions.checkNotNull(sms);
        }

        @Nullable
        public String getMessage() {
            return sms.message;
        }

        @Nullable
        public String getPhoneNumber() {
            return sms.phoneNumber;
        }
    }

    /**
     * Wifi info represented by a barcode of type {@link #TYPE_WIFI}.
     */
    public static class WiFi {
        /**
         * The values are not in declaration order: OPEN is 1, WPA is 2, WEP is 3. Compare
         * getEncryptionType against these names, never against position or order.
         */
        public static final int ENCRYPTION_OPEN = 1;
        public static final int ENCRYPTION_WEP = 3;
        public static final int ENCRYPTION_WPA = 2;

        @NonNull
        private final Barcode.WiFi wifi;

        WiFi(@NonNull Barcode.WiFi wifi) {
            this.wifi = Preconditions.checkNotNull(wifi);
        }

        @Nullable
        public String getSsid() {
            return wifi.ssid;
        }

        @Nullable
        public String getPassword() {
            return wifi.password;
        }

        @WiFiEncryptionType
        public int getEncryptionType() {
            return wifi.encryptionType;
        }

        public @interface WiFiEncryptionType {}
    }

    /**
     * An URL bookmark represented by a barcode of type {@link #TYPE_URL}.
     */
    public static class UrlBookmark {
        @NonNull
        private final Barcode.UrlBookmark urlBookmark;

        UrlBookmark(@NonNull Barcode.UrlBookmark urlBookmark) {
            this.urlBookmark = Preconditions.checkNotNull(urlBookmark);
        }

        @Nullable
        public String getTitle() {
            return urlBookmark.title;
        }

        @Nullable
        public String getUrl() {
            return urlBookmark.url;
        }
    }

    /**
     * A geo point represented by a barcode of type {@link #TYPE_GEO}.
     */
    public static class GeoPoint {
        @NonNull
        private final Barcode.GeoPoint geoPoint;

        GeoPoint(@NonNull Barcode.GeoPoint geoPoint) {
            this.geoPoint = Preconditions.checkNotNull(geoPoint);
        }

        public double getLat() {
            return geoPoint.lat;
        }

        public double getLng() {
            return geoPoint.lng;
        }
    }

    /**
     * A calendar event represented by a barcode of type {@link #TYPE_CALENDAR_EVENT}.
     */
    public static class CalendarEvent {
        @NonNull
        private final Barcode.CalendarEvent calendarEvent;

        CalendarEvent(@NonNull Barcode.CalendarEvent calendarEvent) {
            this.calendarEvent = Preconditions.checkNotNull(calendarEvent);
        }

        @Nullable
        public String getSummary() {
            return calendarEvent.summary;
        }

        @Nullable
        public String getDescription() {
            return calendarEvent.description;
        }

        @Nullable
        public String getLocation() {
            return calendarEvent.location;
        }

        @Nullable
        public String getOrganizer() {
            return calendarEvent.organizer;
        }

        @Nullable
        public String getStatus() {
            return calendarEvent.status;
        }

        /**
         * Returns null when the event has no start. Otherwise it returns a new wrapper on each
         * call.
         */
        @Nullable
        public CalendarDateTime getStart() {
            if (calendarEvent.start == null) {
                return null;
            }
            return new CalendarDateTime(calendarEvent.start);
        }

        @Nullable
        public CalendarDateTime getEnd() {
            if (calendarEvent.end == null) {
                return null;
            }
            return new CalendarDateTime(calendarEvent.end);
        }
    }

    /**
     * DateTime data represented by a barcode of type {@link #TYPE_CALENDAR_EVENT}.
     */
    public static class CalendarDateTime {
        @NonNull
        private final Barcode.CalendarDateTime calendarDateTime;

        /**
         * The only callers in this file, getStart and getEnd, check for null before calling this.
         */
        CalendarDateTime(@NonNull Barcode.CalendarDateTime calendarDateTime) {
            this.calendarDateTime = calendarDateTime;
        }

        public int getYear() {
            return calendarDateTime.year;
        }

        public int getMonth() {
            return calendarDateTime.month;
        }

        public int getDay() {
            return calendarDateTime.day;
        }

        public int getHours() {
            return calendarDateTime.hours;
        }

        public int getMinutes() {
            return calendarDateTime.minutes;
        }

        public int getSeconds() {
            return calendarDateTime.seconds;
        }

        public boolean isUtc() {
            return calendarDateTime.isUtc;
        }

        @Nullable
        public String getRawValue() {
            return calendarDateTime.rawValue;
        }
    }

    /**
     * Person's name data represented by a barcode of type {@link #TYPE_CONTACT_INFO}.
     */
    public static class PersonName {
        @NonNull
        private final Barcode.PersonName personName;

        PersonName(@NonNull Barcode.PersonName personName) {
            this.personName = Preconditions.checkNotNull(personName);
        }

        @Nullable
        public String getFormattedName() {
            return personName.formattedName;
        }

        @Nullable
        public String getPronunciation() {
            return personName.pronunciation;
        }

        @Nullable
        public String getPrefix() {
            return personName.prefix;
        }

        @Nullable
        public String getFirst() {
            return personName.first;
        }

        @Nullable
        public String getMiddle() {
            return personName.middle;
        }

        @Nullable
        public String getLast() {
            return personName.last;
        }

        @Nullable
        public String getSuffix() {
            return personName.suffix;
        }
    }

    /**
     * ContactInfo data represented by a barcode of type {@link #TYPE_CONTACT_INFO}.
     */
    public static class ContactInfo {
        @NonNull
        private final Barcode.ContactInfo contactInfo;

        ContactInfo(@NonNull Barcode.ContactInfo contactInfo) {
            this.contactInfo = Preconditions.checkNotNull(contactInfo);
        }

        /**
         * Returns null when the contact has no name. Otherwise it returns a new wrapper on each
         * call.
         */
        @Nullable
        public PersonName getName() {
            if (contactInfo.name == null) {
                return null;
            }
            return new PersonName(contactInfo.name);
        }

        @Nullable
        public String getOrganization() {
            return contactInfo.organization;
        }

        @Nullable
        public String getTitle() {
            return contactInfo.title;
        }

        /**
         * Never returns null: a missing array gives an empty list. Null elements are skipped, so
         * [p, null, q] yields 2 phones. The list is new on each call, so changing it leaves the
         * Barcode untouched.
         */
        public List<Phone> getPhones() {
            List<Phone> phones = new ArrayList<>();

            if (contactInfo.phones == null) {
                return phones;
            }

            for (int i = 0; i < contactInfo.phones.length; ++i) {
                Barcode.Phone phone = contactInfo.phones[i];
                if (phone != null) {
                    phones.add(new Phone(phone));
                }
            }

            return phones;
        }

        /**
         * Same rules as getPhones: never null, null entries dropped, new list each call.
         */
        public List<Email> getEmails() {
            List<Email> emails = new ArrayList<>();

            if (contactInfo.emails == null) {
                return emails;
            }

            for (int i = 0; i < contactInfo.emails.length; ++i) {
                Barcode.Email email = contactInfo.emails[i];
                if (email != null) {
                    emails.add(new Email(email));
                }
            }

            return emails;
        }

        /**
         * Unlike the list getters, this returns the Barcode's own array. It may be null and is not
         * a copy.
         */
        @Nullable
        public String[] getUrls() {
            return contactInfo.urls;
        }

        /**
         * Same rules as getPhones: never null, null entries dropped, new list each call.
         */
        public List<Address> getAddresses() {
            List<Address> addresses = new ArrayList<>();

            if (contactInfo.addresses == null) {
                return addresses;
            }

            for (int i = 0; i < contactInfo.addresses.length; ++i) {
                Barcode.Address address = contactInfo.addresses[i];
                if (address != null) {
                    addresses.add(new Address(address));
                }
            }

            return addresses;
        }
    }

    /**
     * Address data represented by a barcode of type {@link #TYPE_CONTACT_INFO}.
     */
    public static class Address {
        /**
         * Compared against the raw int from getType, which is passed through unchecked.
         */
        public static final int TYPE_UNKNOWN = 0;
        public static final int TYPE_WORK = 1;
        public static final int TYPE_HOME = 2;

        @NonNull
        private final Barcode.Address address;

        Address(@NonNull Barcode.Address address) {
            this.address = Preconditions.checkNotNull(address);
        }

        @AddressType
        public int getType() {
            return address.type;
        }

        /**
         * Returns the Barcode's own array, not a copy.
         */
        @NonNull
        public String[] getAddressLines() {
            return address.addressLines;
        }

        public @interface AddressType {}
    }

    /**
     * DriverLicense data represented by a barcode of type {@link #TYPE_DRIVER_LICENSE}.
     */
    public static class DriverLicense {
        @NonNull
        private Barcode.DriverLicense license;

        DriverLicense(@NonNull Barcode.DriverLicense license) {
            this.license = Preconditions.checkNotNull(license);
        }

        @Nullable
        public String getDocumentType() {
            return license.documentType;
        }

        @Nullable
        public String getFirstName() {
            return license.firstName;
        }

        @Nullable
        public String getMiddleName() {
            return license.middleName;
        }

        @Nullable
        public String getLastName() {
            return license.lastName;
        }

        @Nullable
        public String getGender() {
            return license.gender;
        }

        @Nullable
        public String getAddressStreet() {
            return license.addressStreet;
        }

        @Nullable
        public String getAddressCity() {
            return license.addressCity;
        }

        @Nullable
        public String getAddressState() {
            return license.addressState;
        }

        @Nullable
        public String getAddressZip() {
            return license.addressZip;
        }

        @Nullable
        public String getLicenseNumber() {
            return license.licenseNumber;
        }

        @Nullable
        public String getIssueDate() {
            return license.issueDate;
        }

        @Nullable
        public String getExpiryDate() {
            return license.expiryDate;
        }

        @Nullable
        public String getBirthDate() {
            return license.birthDate;
        }

        @Nullable
        public String getIssuingCountry() {
            return license.issuingCountry;
        }
    }
}

/*
 * Immutable value that holds a certificate's serial number, issuer and subject names, validity
 * window, algorithm, key usage and raw bytes, and that can travel through Java serialization or an
 * Android Parcel. Instances come from three places: Builder.build, fromX509Der (which hands the
 * bytes to NativeCrypto.certificateFromDer), and CREATOR when a Parcel is read. The Builder takes
 * validity times in seconds and the algorithm and usage as integer codes, and converts them to
 * milliseconds and enum constants. The getters, toString and writeToParcel all work from that
 * converted form.
 */
package cn.com.lorvatix.sdk.hke.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import androidx.annotation.Keep;

import cn.com.lorvatix.sdk.hke.HKEException;
import cn.com.lorvatix.sdk.hke.NativeCrypto;
import cn.com.lorvatix.sdk.hke.util.Constants;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public final class CFCACertificate implements Serializable, Parcelable{

    public final String serialNumber;
    public final String issuerDN;
    /**
     * Validity bounds are stored in milliseconds since the epoch, the unit java.util.Date expects,
     * so the getters wrap them without any conversion.
     */
    public final long notBefore;
    public final long notAfter;
    public final String subjectDN;
    public final String subjectCN;
    public final Constants.CERT cert;
    public final Constants.KEY_USAGE keyUsage;
    /**
     * getContent copies this array and getContentBase64 encodes it, so both need it to be
     * non-null.
     */
    public final byte[] content;

    /**
     * Only toString uses this formatter, and it prints in the device's default time zone.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    @Override
    public String toString() {
        return "CFCACertificate{" +
                "SN='" + serialNumber + '\'' +
                ", ISSUER_DN='" + issuerDN + '\'' +
                ", SUBJECT_DN='" + subjectDN + '\'' +
                ", SUBJECT_CN='" + subjectCN + '\'' +
                ", NOT_BEFORE=" + dateFormat.format(getNotBefore()) +
                ", NOT_AFTER=" + dateFormat.format(getNotAfter()) +
                ", CERT=" + cert +
                '}';
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so adding or moving a field
     * on one side but not the other shifts every later read.
     */
    public CFCACertificate(Parcel in) {
        this.serialNumber = in.readString();
        this.issuerDN = in.readString();
        this.notBefore = in.readLong();
        this.notAfter = in.readLong();
        this.subjectDN = in.readString();
        this.subjectCN = in.readString();
        // Enums travel as ordinals, so the enum declaration order must match on the writing and
        // reading sides. An ordinal outside values() throws ArrayIndexOutOfBoundsException.
        this.cert = Constants.CERT.values()[in.readInt()];
        this.keyUsage = Constants.KEY_USAGE.values()[in.readInt()];
        this.content = in.createByteArray();
    }

    public static final Creator<CFCACertificate> CREATOR = new Creator<CFCACertificate>() {
        @Override
        public CFCACertificate createFromParcel(Parcel in) {
            return new CFCACertificate(in);
        }

        @Override
        public CFCACertificate[] newArray(int size) {
            return new CFCACertificate[size];
        }
    };

    /**
     * Every setter returns this, and any field never set stays null or 0. So a certificate built
     * without certType or usage has a null cert or keyUsage.
     */
    public static class Builder {
        public String serialNumber;
        public String issuerDN;
        public long notBefore;
        public long notAfter;
        public String subjectDN;
        public String subjectCN;
        public Constants.CERT cert;
        public Constants.KEY_USAGE keyUsage;
        public byte[] content;

        @Keep
        public Builder certType(int certType){
            // Maps the integer code: 1 gives RSA and 2 gives SM2, while any other value, including
            // 0 or a negative, leaves UNKNOWN.
            Constants.CERT cert = Constants.CERT.UNKNOWN;
            switch (certType){
                case 1:
                    cert = Constants.CERT.RSA;
                    break;
                case 2:
                    cert = Constants.CERT.SM2;
                    break;
                default:
                    break;
            }
            this.cert = cert;
            return this;
        }

        @Keep
        public Builder SN(String serialNumber){
            this.serialNumber = serialNumber;
            return this;
        }

        @Keep
        public CFCACertificate build(){
            return new CFCACertificate(this);
        }

        @Keep
        public Builder content(byte[] content){
            this.content = content;
            return this;
        }

        @Keep
        public Builder issuerDN(String issuerDN){
            this.issuerDN = issuerDN;
            return this;
        }

        @Keep
        public Builder notAfter(long notAfter){
            // Converts seconds to milliseconds, so for example 1700 becomes 1700000.
            this.notAfter = notAfter * 1000L;
            return this;
        }

        @Keep
        public Builder notBefore(long notBefore){
            this.notBefore = notBefore * 1000L;
            return this;
        }

        @Keep
        public Builder subjectCN(String subjectCN){
            this.subjectCN = subjectCN;
            return this;
        }

        @Keep
        public Builder subjectDN(String subjectDN){
            this.subjectDN = subjectDN;
            return this;
        }

        @Keep
        public Builder usage(int usage){
            // 0 maps to none, 1 to sign and 2 to encrypt; every other value, negatives included,
            // falls through to sign-and-encrypt.
            Constants.KEY_USAGE keyUsage;
            switch (usage){
                case 0:
                    keyUsage = Constants.KEY_USAGE.USAGE_NONE;
                    break;
                case 1:
                    keyUsage = Constants.KEY_USAGE.USAGE_SIGN;
                    break;
                case 2:
                    keyUsage = Constants.KEY_USAGE.USAGE_ENCRYPT;
                    break;
                default:
                    keyUsage = Constants.KEY_USAGE.USAGE_SIGN_AND_ENCRYPT;
                    break;
            }
            this.keyUsage = keyUsage;
            return this;
        }
    }

    /**
     * References are copied as they are, so the content array is shared with the builder rather
     * than duplicated.
     */
    @Keep
    private CFCACertificate(Builder builder){
        serialNumber = builder.serialNumber;
        issuerDN = builder.issuerDN;
        notBefore = builder.notBefore;
        notAfter = builder.notAfter;
        subjectDN = builder.subjectDN;
        subjectCN = builder.subjectCN;
        cert = builder.cert;
        keyUsage = builder.keyUsage;
        content = builder.content;
    }

    /**
     * Parsing is left entirely to NativeCrypto.certificateFromDer, which may throw HKEException.
     */
    public static CFCACertificate fromX509Der(byte[] buffer) throws HKEException {
        return NativeCrypto.certificateFromDer(buffer);
    }

    /**
     * 获取证书序列号
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * 获取签发者DN
     */
    public String getIssuerDN() {
        return issuerDN;
    }

    /**
     * 获取生效时间
     * @return 证书的生效日期
     */
    public Date getNotBefore() {
        // A fresh Date is made on each call, so callers cannot change the stored value through the
        // returned object.
        return new Date(notBefore);
    }

    /**
     * 获取失效时间
     * @return 证书的失效日期
     */
    public Date getNotAfter() {
        return new Date(notAfter);
    }

    /**
     * 获取DN主题
     */
    public String getSubjectDN() {
        return subjectDN;
    }

    /**
     * 从DN主题中获取CN字段
     * @return 证书主题中的CN
     */
    public String getSubjectCN() {
        return subjectCN;
    }

    /**
     * 判断证书算法
     * @return 证书算法
     */
    public Constants.CERT getCert() {
        return cert;
    }

    /**
     * 获取证书的用途
     * @return 密钥用法
     */
    public Constants.KEY_USAGE getKeyUsage() {
        return keyUsage;
    }

    /**
     * 获取证书内容
     * @return 证书内容字节数组
     */
    public byte[] getContent() {
        // Returns a copy so callers cannot modify the certificate's bytes.
        return Arrays.copyOf(this.content, this.content.length);
    }

    /**
     * 获取证书内容的Base64编码
     */
    public String getContentBase64() {
        // NO_WRAP produces a single line with no line breaks.
        return Base64.encodeToString(this.content, Base64.NO_WRAP);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serialNumber);
        dest.writeString(this.issuerDN);
        dest.writeLong(this.notBefore);
        dest.writeLong(this.notAfter);
        dest.writeString(this.subjectDN);
        dest.writeString(this.subjectCN);
        // cert and keyUsage must be non-null here because ordinal() is called on them, so a
        // Builder that skipped certType or usage fails at this point.
        dest.writeInt(this.cert.ordinal());
        dest.writeInt(this.keyUsage.ordinal());
        dest.writeByteArray(this.content);
    }
}

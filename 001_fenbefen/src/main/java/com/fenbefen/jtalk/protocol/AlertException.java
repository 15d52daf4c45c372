/*
 * An IOException-based failure carrying an int type code and a vector of certificates. The
 * five-argument constructor also hands the message and alert codes to BaseException, which makes
 * the exception detailed.
 */
package com.fenbefen.jtalk.protocol;

import com.fenbefen.security.cert.Certificate;

import java.util.Vector;

/**
 * 握手类型及证书集合。
 */
public class AlertException extends BaseException {
    private final int type;
    private final Vector<Certificate> entries;

    /**
     * This constructor implicitly calls BaseException(), so the message is null, the exception is
     * not detailed and the certificate vector starts empty.
     */
    public AlertException(int type) {
        this.type = type;
        entries = new Vector<>();
    }

    /**
     * @param desc 异常描述
     * @param type 握手阶段类型
     * @param entries 存入证书集合
     * @param alertLevel 异常码
     * @param alertDescription 附加码
     */
    public AlertException(String desc, int type, Vector<Certificate> entries, int alertLevel, int alertDescription) {
        super(desc, alertLevel, alertDescription);
        this.type = type;
        this.entries = entries;
    }

    public int getCode() {
        return type;
    }

    public Vector<Certificate> getItems() {
        return entries;
    }
}

package com.fenbefen.tls.handshake;

import com.fenbefen.security.cert.CertificateInfo;

import java.util.Vector;

/**
 * 握手类型及证书集合。
 */
public class HandshakeParams extends CertificateChainException {
    private final int type;
    private final Vector<CertificateInfo> entries;

    public HandshakeParams(int type) {
        this.type = type;
        entries = new Vector<>();
    }

    /**
     * @param desc 异常描述
     * @param type 握手阶段类型
     * @param entries 存入证书集合
     * @param code 异常码
     * @param detailCode 附加码
     */
    public HandshakeParams(String desc, int type, Vector<CertificateInfo> entries, int code, int detailCode) {
        super(desc, code, detailCode);
        this.type = type;
        this.entries = entries;
    }

    public int getType() {
        return type;
    }

    public Vector<CertificateInfo> getEntries() {
        return entries;
    }
}

/*
 * Holds one string, set at construction, and returns it as a ProxyAddress value; it serves as the
 * SOCKS credential.
 */
package com.fenbefen.net.address;

public class FixedValueProvider
    implements ProxyAddress
{
    private String value;

    public FixedValueProvider(final String _value)
    {
        value = _value;
    }

    public String getValue()
    {
        return value;
    }
}

package com.fenbefen.jtalk.handshake;

import java.io.IOException;

/**
 * The SSL handshake or the record protocol failed.
 */
public class EngineException extends IOException
{
    public EngineException(String message)
    {
        super(message);
    }
}

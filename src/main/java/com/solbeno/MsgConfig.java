/*
 * Codes for Message.what that BaseMainActivity posts and its handler switches on; each value must
 * stay distinct.
 */
package com.solbeno;

public class MsgConfig
{

    public final static int Init = 0x00;

    public final static int Login = 0x01;

    public final static int LogOut = 0x02;

    public final static int Exit = 0x03;
	
	public final static int SwitchAccout = 0x04;

    public final static int Pay = 0x05;

    public final static int SetUser = 0x06;

}

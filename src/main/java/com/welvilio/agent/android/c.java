/*
 * Declares a twelve-method interface with no bodies: three void calls, two boolean queries, two
 * Handler getters, a Thread getter and four other getters.
 */
package com.welvilio.agent.android;

import android.os.Handler;

import welvilio.com.welvilio.agent.android.harvest.e;
import welvilio.com.welvilio.agent.android.r;

public interface c {
	
	void a();

	boolean b();

	boolean c();

	void d();
	
	r e();
	
	Handler f();
	
	Handler g();
	
	Thread h();
	
	 a i();
	 
	e j();
	 
	 welvilio.com.welvilio.agent.android.harvest.c k();
	 
	 void l();
}

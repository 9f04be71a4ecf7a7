/*
 * Builds the SDKProtoHeader from the Harvester it was given. The app id comes from the agent
 * settings' session id and the app version from the data cache. The device id and IP come from the
 * Harvester's sources, and the agent version is added last.
 */
package welvilio.com.welvilio.agent.android.harvest;

import com.welvilio.agent.android.Agent;
import com.welvilio.sdk.proto.PBSDKTransfer;

/**
 *<pre>
 *          DESC       : 协议实体类
 */
public final class SdkProtoHeaderFactory {

	private Harvester config;

	public SdkProtoHeaderFactory(Harvester config) {
		this.config = config;
	}

	public PBSDKTransfer.SDKProtoHeader.Builder buildHeader() {
		PBSDKTransfer.SDKProtoHeader.Builder sdkProtoHeader = PBSDKTransfer.SDKProtoHeader.newBuilder();

		sdkProtoHeader.setAppid(config.getAgentSettings().getSessionId());
		sdkProtoHeader.setAppVersion(Harvester.getDataCache().getAppVersion());

		sdkProtoHeader.setDeviceId(config.getDeviceInfoSource().getImei());
		sdkProtoHeader.setDeviceIp(config.getResponseHandler().getDeviceIp());

		sdkProtoHeader.setSdkVersion(Agent.getAgentVersion());

		return sdkProtoHeader;
	}
}

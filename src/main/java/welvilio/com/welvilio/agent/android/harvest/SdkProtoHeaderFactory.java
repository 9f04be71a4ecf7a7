package welvilio.com.welvilio.agent.android.harvest;

import com.welvilio.agent.android.Agent;
import com.welvilio.sdk.proto.PBSDKTransfer$SDKProtoHeader;
import com.welvilio.sdk.proto.PBSDKTransfer$SDKProtoHeader$Builder;

/**
 *<pre>
 *          DESC       : 协议实体类
 */
public final class SdkProtoHeaderFactory {

	private HarvestConfig config;

	public SdkProtoHeaderFactory(HarvestConfig config) {
		this.config = config;
	}

	/**
	 * Each call builds a new header from the current config, app, device and network values.
	 */
	public PBSDKTransfer$SDKProtoHeader$Builder buildHeader() {
		PBSDKTransfer$SDKProtoHeader$Builder sdkProtoHeader = PBSDKTransfer$SDKProtoHeader.newBuilder();

		sdkProtoHeader.setAppid(config.getAppSettings().getAppId());
		sdkProtoHeader.setAppVersion(HarvestConfig.getAppInfo().getVersion());

		sdkProtoHeader.setDeviceId(config.getDeviceInfo().getDeviceId());
		sdkProtoHeader.setDeviceIp(config.getNetworkInfo().getIpAddress());

		sdkProtoHeader.setSdkVersion(Agent.getAgentVersion());

		return sdkProtoHeader;
	}
}

/*
 * Groups the configuration blocks a client receives into one Serializable object: push, reply,
 * say-hello, pay URL, about, popup, disturb and matchmaker settings. Each block is its own type,
 * held as a plain field with a getter and setter. None is created here, so any block is null until
 * it is set.
 */
package com.app.model.response;

import com.app.model.AboutCfg;
import com.app.model.DisturbCfg;
import com.app.model.MatchmakerCfg;
import com.app.model.PayUrlCfg;
import com.app.model.PopupCfg;
import com.app.model.PushCfg;
import com.app.model.ReplyCfg;
import com.app.model.SayHelloCfg;

import java.io.Serializable;

/**
 * 配置信息
 */
public class GetConfigInfoResponse  implements Serializable {
	
	
	/**
	 * This is a fixed serial version, and changing it makes previously serialized instances fail
	 * to deserialize with InvalidClassException. Writing an instance succeeds only if every
	 * non-null field holds a Serializable object.
	 */
	private static final long serialVersionUID = -1651888948885560367L;
	

    
	private PushCfg pushCfg;
	private ReplyCfg replyCfg;
	private SayHelloCfg sayHelloCfg;
	private PayUrlCfg payUrlCfg;
	private AboutCfg aboutCfg;
	private PopupCfg popupCfg;
	private DisturbCfg disturbCfg;
	private MatchmakerCfg matchmakerCfg;
    
	
    public PushCfg getPushCfg() {
        return pushCfg;
    }
    public void setPushCfg(PushCfg pushCfg) {
        this.pushCfg = pushCfg;
    }
    public ReplyCfg getReplyCfg() {
        return replyCfg;
    }
    public void setReplyCfg(ReplyCfg replyCfg) {
        this.replyCfg = replyCfg;
    }
    public SayHelloCfg getSayHelloCfg() {
        return sayHelloCfg;
    }
    public void setSayHelloCfg(SayHelloCfg sayHelloCfg) {
        this.sayHelloCfg = sayHelloCfg;
    }
    public PayUrlCfg getPayUrlCfg() {
        return payUrlCfg;
    }
    public void setPayUrlCfg(PayUrlCfg payUrlCfg) {
        this.payUrlCfg = payUrlCfg;
    }
    public AboutCfg getAboutCfg() {
        return aboutCfg;
    }
    public void setAboutCfg(AboutCfg aboutCfg) {
        this.aboutCfg = aboutCfg;
    }
    public PopupCfg getPopupCfg() {
		return popupCfg;
	}
	public void setPopupCfg(PopupCfg popupCfg) {
		this.popupCfg = popupCfg;
	}
	public DisturbCfg getDisturbCfg() {
        return disturbCfg;
    }
    public void setDisturbCfg(DisturbCfg disturbCfg) {
        this.disturbCfg = disturbCfg;
    }
    public MatchmakerCfg getMatchmakerCfg() {
        return matchmakerCfg;
    }
    public void setMatchmakerCfg(MatchmakerCfg matchmakerCfg) {
        this.matchmakerCfg = matchmakerCfg;
    }
	
	
	
	
	
	

}

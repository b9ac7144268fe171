/*
 * Carries six independent boolean verification flags: three personal qualities and three checks on
 * identity, certificate and capability. Every flag starts false as a Java primitive default until
 * its setter is called. No flag depends on another, so setting one never changes the rest.
 */
package com.selvomex.bbcommunity.model;

public class VerificationSummary extends BaseModel {
	/**is reliable*/
	private boolean reliable;
	/**is experienced*/
	private boolean experienced;
	/**is professional*/
	private boolean professional;
	/**identity is verified*/
	private boolean identityVerified;
	/**certificate is verified*/
	private boolean certificateVerified;
	/**capability is verified*/
	private boolean capabilityVerified;
	/**
	 * Boolean getters use the is prefix, so bean-style tools see these properties as reliable,
	 * experienced and so on.
	 */
	public boolean isReliable() {
		return reliable;
	}

	public void setReliable(boolean reliable) {
		this.reliable = reliable;
	}

	public boolean isExperienced() {
		return experienced;
	}

	public void setExperienced(boolean experienced) {
		this.experienced = experienced;
	}

	public boolean isProfessional() {
		return professional;
	}

	public void setProfessional(boolean professional) {
		this.professional = professional;
	}

	public boolean isIdentityVerified() {
		return identityVerified;
	}

	public void setIdentityVerified(boolean identityVerified) {
		this.identityVerified = identityVerified;
	}

	public boolean isCertificateVerified() {
		return certificateVerified;
	}

	public void setCertificateVerified(boolean certificateVerified) {
		this.certificateVerified = certificateVerified;
	}

	public boolean isCapabilityVerified() {
		return capabilityVerified;
	}

	public void setCapabilityVerified(boolean capabilityVerified) {
		this.capabilityVerified = capabilityVerified;
	}

	@Override
	public String toString() {
		// Lists all six flags in declaration order; a fresh summary prints false for every entry.
		return "VerificationSummary [reliable=" + reliable + ", experienced="
				+ experienced + ", professional=" + professional
				+ ", identityVerified=" + identityVerified
				+ ", certificateVerified=" + certificateVerified
				+ ", capabilityVerified=" + capabilityVerified + "]";
	}
}

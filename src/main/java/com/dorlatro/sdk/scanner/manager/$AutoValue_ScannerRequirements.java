/*
 * Immutable value holding device requirements: minimum memory, Android version and CPU cores, two
 * flags, and blackList and whiteList maps from strings to string lists. Values come in through the
 * constructor or the nested Builder, whose build hands them to the concrete subclass
 * AutoValue_ScannerRequirements. Both maps must be non-null and are kept as passed. equals and
 * hashCode therefore depend on the maps' contents at the moment they run.
 */
package com.dorlatro.sdk.scanner.manager;

import java.util.List;
import java.util.Map;

abstract class $AutoValue_ScannerRequirements extends ScannerRequirements {

  private final long minMemory;
  private final int minAndroidVersion;
  private final int minCpuCores;
  private final boolean deviceCheckEnabled;
  private final boolean enabled;
  private final Map<String, List<String>> blackList;
  private final Map<String, List<String>> whiteList;

  $AutoValue_ScannerRequirements(
      long minMemory,
      int minAndroidVersion,
      int minCpuCores,
      boolean deviceCheckEnabled,
      boolean enabled,
      Map<String, List<String>> blackList,
      Map<String, List<String>> whiteList) {
    this.minMemory = minMemory;
    this.minAndroidVersion = minAndroidVersion;
    this.minCpuCores = minCpuCores;
    this.deviceCheckEnabled = deviceCheckEnabled;
    this.enabled = enabled;
    // Only the maps are checked, since the other parameters are primitives and cannot be null.
    if (blackList == null) {
      throw new NullPointerException("Null blackList");
    }
    this.blackList = blackList;
    if (whiteList == null) {
      throw new NullPointerException("Null whiteList");
    }
    this.whiteList = whiteList;
  }

  @Override
  public long getMinMemory() {
    return minMemory;
  }

  @Override
  public int getMinAndroidVersion() {
    return minAndroidVersion;
  }

  @Override
  public int getMinCpuCores() {
    return minCpuCores;
  }

  @Override
  public boolean isDeviceCheckEnabled() {
    return deviceCheckEnabled;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public Map<String, List<String>> getBlackList() {
    // Returns the map instance held by this value, so changes made through it show up in equals,
    // hashCode and toString.
    return blackList;
  }

  @Override
  public Map<String, List<String>> getWhiteList() {
    return whiteList;
  }

  @Override
  public String toString() {
    return "ScannerRequirements{"
         + "minMemory=" + minMemory + ", "
         + "minAndroidVersion=" + minAndroidVersion + ", "
         + "minCpuCores=" + minCpuCores + ", "
         + "deviceCheckEnabled=" + deviceCheckEnabled + ", "
         + "enabled=" + enabled + ", "
         + "blackList=" + blackList + ", "
         + "whiteList=" + whiteList
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ScannerRequirements) {
      ScannerRequirements that = (ScannerRequirements) o;
      // Maps are compared with Map.equals, by entries, so values built from different map objects
      // with the same keys and lists are equal.
      return (this.minMemory == that.getMinMemory())
           && (this.minAndroidVersion == that.getMinAndroidVersion())
           && (this.minCpuCores == that.getMinCpuCores())
           && (this.deviceCheckEnabled == that.isDeviceCheckEnabled())
           && (this.enabled == that.isEnabled())
           && (this.blackList.equals(that.getBlackList()))
           && (this.whiteList.equals(that.getWhiteList()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The long is folded to 32 bits by the narrowing compound XOR; a minMemory of 0x100000002
    // contributes 1 ^ 2 = 3.
    h$ ^= (minMemory >>> 32) ^ minMemory;
    h$ *= 1000003;
    h$ ^= minAndroidVersion;
    h$ *= 1000003;
    h$ ^= minCpuCores;
    h$ *= 1000003;
    // Booleans contribute 1231 or 1237, matching Boolean.hashCode.
    h$ ^= deviceCheckEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enabled ? 1231 : 1237;
    h$ *= 1000003;
    // Map.hashCode sums its entries' hashes, so maps with equal entries add the same value
    // whatever their implementation.
    h$ ^= blackList.hashCode();
    h$ *= 1000003;
    h$ ^= whiteList.hashCode();
    return h$;
  }

  static final class Builder extends ScannerRequirements.Builder {
    /**
     * Boxed so that null means not yet set; the primitive setters autobox their argument.
     */
    private Long minMemory;
    private Integer minAndroidVersion;
    private Integer minCpuCores;
    private Boolean deviceCheckEnabled;
    private Boolean enabled;
    private Map<String, List<String>> blackList;
    private Map<String, List<String>> whiteList;
    Builder() {
    }
    @Override
    public ScannerRequirements.Builder setMinMemory(long minMemory) {
      this.minMemory = minMemory;
      return this;
    }
    @Override
    public ScannerRequirements.Builder setMinAndroidVersion(int minAndroidVersion) {
      this.minAndroidVersion = minAndroidVersion;
      return this;
    }
    @Override
    public ScannerRequirements.Builder setMinCpuCores(int minCpuCores) {
      this.minCpuCores = minCpuCores;
      return this;
    }
    @Override
    public ScannerRequirements.Builder setDeviceCheckEnabled(boolean deviceCheckEnabled) {
      this.deviceCheckEnabled = deviceCheckEnabled;
      return this;
    }
    @Override
    public ScannerRequirements.Builder setEnabled(boolean enabled) {
      this.enabled = enabled;
      return this;
    }
    @Override
    public ScannerRequirements.Builder setBlackList(Map<String, List<String>> blackList) {
      // Rejecting null here makes a null map fail at the call that passed it rather than later in
      // build.
      if (blackList == null) {
        throw new NullPointerException("Null blackList");
      }
      this.blackList = blackList;
      return this;
    }
    @Override
    public ScannerRequirements.Builder setWhiteList(Map<String, List<String>> whiteList) {
      if (whiteList == null) {
        throw new NullPointerException("Null whiteList");
      }
      this.whiteList = whiteList;
      return this;
    }
    @Override
    public ScannerRequirements build() {
      // Each unset property name is appended with a leading space: a builder with only the two
      // maps set fails with "Missing required properties: minMemory minAndroidVersion minCpuCores
      // deviceCheckEnabled enabled".
      String missing = "";
      if (this.minMemory == null) {
        missing += " minMemory";
      }
      if (this.minAndroidVersion == null) {
        missing += " minAndroidVersion";
      }
      if (this.minCpuCores == null) {
        missing += " minCpuCores";
      }
      if (this.deviceCheckEnabled == null) {
        missing += " deviceCheckEnabled";
      }
      if (this.enabled == null) {
        missing += " enabled";
      }
      if (this.blackList == null) {
        missing += " blackList";
      }
      if (this.whiteList == null) {
        missing += " whiteList";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Past the check every boxed field is non-null, so the unboxing here cannot throw.
      return new AutoValue_ScannerRequirements(
          this.minMemory,
          this.minAndroidVersion,
          this.minCpuCores,
          this.deviceCheckEnabled,
          this.enabled,
          this.blackList,
          this.whiteList);
    }
  }

}

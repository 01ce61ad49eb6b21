/*
 * Immutable value of six device properties, created through its constructor or through the nested
 * Builder, whose build hands everything to the concrete subclass AutoValue_DeviceConfiguration.
 * The constructor rejects a null brand or model, so equals and hashCode can call methods on them
 * without checks. equals compares field by field against any DeviceConfiguration through its
 * getters, and hashCode mixes the same fields, so two equal instances of this class hash alike.
 */
package com.dorlatro.sdk.scanner.manager;

abstract class $AutoValue_DeviceConfiguration extends DeviceConfiguration {

  private final int androidVersion;
  private final String brand;
  private final String model;
  private final int cpuCores;
  private final long memoryInByte;
  private final boolean cameraAutoFocusAvailable;

  $AutoValue_DeviceConfiguration(
      int androidVersion,
      String brand,
      String model,
      int cpuCores,
      long memoryInByte,
      boolean cameraAutoFocusAvailable) {
    this.androidVersion = androidVersion;
    if (brand == null) {
      throw new NullPointerException("Null brand");
    }
    this.brand = brand;
    if (model == null) {
      throw new NullPointerException("Null model");
    }
    this.model = model;
    this.cpuCores = cpuCores;
    this.memoryInByte = memoryInByte;
    this.cameraAutoFocusAvailable = cameraAutoFocusAvailable;
  }

  @Override
  public int getAndroidVersion() {
    return androidVersion;
  }

  @Override
  public String getBrand() {
    return brand;
  }

  @Override
  public String getModel() {
    return model;
  }

  @Override
  public int getCpuCores() {
    return cpuCores;
  }

  @Override
  public long getMemoryInByte() {
    return memoryInByte;
  }

  @Override
  public boolean isCameraAutoFocusAvailable() {
    return cameraAutoFocusAvailable;
  }

  @Override
  public String toString() {
    return "DeviceConfiguration{"
         + "androidVersion=" + androidVersion + ", "
         + "brand=" + brand + ", "
         + "model=" + model + ", "
         + "cpuCores=" + cpuCores + ", "
         + "memoryInByte=" + memoryInByte + ", "
         + "cameraAutoFocusAvailable=" + cameraAutoFocusAvailable
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matching on the abstract type through its getters lets any DeviceConfiguration
    // implementation with the same values compare equal.
    if (o instanceof DeviceConfiguration) {
      DeviceConfiguration that = (DeviceConfiguration) o;
      return (this.androidVersion == that.getAndroidVersion())
           && (this.brand.equals(that.getBrand()))
           && (this.model.equals(that.getModel()))
           && (this.cpuCores == that.getCpuCores())
           && (this.memoryInByte == that.getMemoryInByte())
           && (this.cameraAutoFocusAvailable == that.isCameraAutoFocusAvailable());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in one field, so the order of the fields
    // affects the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= androidVersion;
    h$ *= 1000003;
    h$ ^= brand.hashCode();
    h$ *= 1000003;
    h$ ^= model.hashCode();
    h$ *= 1000003;
    h$ ^= cpuCores;
    h$ *= 1000003;
    // Folds the long into 32 bits, since the compound XOR narrows to int: 0x100000002 gives 1 ^
    // 0x100000002 and contributes 3.
    h$ ^= (memoryInByte >>> 32) ^ memoryInByte;
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    h$ ^= cameraAutoFocusAvailable ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends DeviceConfiguration.Builder {
    /**
     * Boxed fields stay null until their setter runs, which is how build detects properties never
     * set.
     */
    private Integer androidVersion;
    private String brand;
    private String model;
    private Integer cpuCores;
    private Long memoryInByte;
    private Boolean cameraAutoFocusAvailable;
    Builder() {
    }
    @Override
    public DeviceConfiguration.Builder setAndroidVersion(int androidVersion) {
      this.androidVersion = androidVersion;
      return this;
    }
    @Override
    public DeviceConfiguration.Builder setBrand(String brand) {
      // Null is rejected at set time, so an explicit null fails at this call rather than in build.
      if (brand == null) {
        throw new NullPointerException("Null brand");
      }
      this.brand = brand;
      return this;
    }
    @Override
    public DeviceConfiguration.Builder setModel(String model) {
      if (model == null) {
        throw new NullPointerException("Null model");
      }
      this.model = model;
      return this;
    }
    @Override
    public DeviceConfiguration.Builder setCpuCores(int cpuCores) {
      this.cpuCores = cpuCores;
      return this;
    }
    @Override
    public DeviceConfiguration.Builder setMemoryInByte(long memoryInByte) {
      this.memoryInByte = memoryInByte;
      return this;
    }
    @Override
    public DeviceConfiguration.Builder setCameraAutoFocusAvailable(boolean cameraAutoFocusAvailable) {
      this.cameraAutoFocusAvailable = cameraAutoFocusAvailable;
      return this;
    }
    @Override
    public DeviceConfiguration build() {
      // Names of all unset properties are collected before throwing, so one failure reports
      // everything missing: with only brand and model set, the message is "Missing required
      // properties: androidVersion cpuCores memoryInByte cameraAutoFocusAvailable".
      String missing = "";
      if (this.androidVersion == null) {
        missing += " androidVersion";
      }
      if (this.brand == null) {
        missing += " brand";
      }
      if (this.model == null) {
        missing += " model";
      }
      if (this.cpuCores == null) {
        missing += " cpuCores";
      }
      if (this.memoryInByte == null) {
        missing += " memoryInByte";
      }
      if (this.cameraAutoFocusAvailable == null) {
        missing += " cameraAutoFocusAvailable";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Past the check above every boxed field is non-null, so unboxing into the constructor's
      // primitives cannot throw.
      return new AutoValue_DeviceConfiguration(
          this.androidVersion,
          this.brand,
          this.model,
          this.cpuCores,
          this.memoryInByte,
          this.cameraAutoFocusAvailable);
    }
  }

}

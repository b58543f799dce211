/*
 * Supplies the base address for service calls together with two shared device descriptor strings.
 */
package com.zaldavan.helper;

public class ApiRoot
{
    /**
     * Read from the api.root system property when the instance is created, with the built-in
     * default used if the property is unset; callers append endpoint paths such as
     * common/checkcreditcard.
     */
    private final String apiUrlRoot = System.getProperty("api.root", "https://v1api.travel.example/api/");

    public static final String VERSION_CODE_NAME = "VERSION_CODE_NAME";
    /**
     * These are static and non-final, so every instance's getters return whatever value was last
     * assigned anywhere in the process.
     */
    public static String deviceType             = "3";
    public static String operationSystem        = "2";

    public String getDeviceType() { return deviceType; }
    public String getOperationSystem() { return operationSystem; }

    public String getApiRoot()
    {
        return apiUrlRoot;
    }
}

/*
 * Works out which insurance choice an order screen should offer by counting the non-child
 * passengers held in CoachConfig.passengers. It counts them twice: once for all of them, and once
 * for those whose card type appears in the supported-type string. getInsuranceType compares the
 * two counts. setInsuranceSupportType must be called first, or the supported count stays zero.
 */
package cn.ixmelia.phone.coach.order.present;

import cn.ixmelia.phone.coach.config.CoachConfig;

public class InsurancePresent {

    private String insuraceSupportType;
    public void setInsuranceSupportType(String insuraceSupportType) {
        this.insuraceSupportType = insuraceSupportType;
    }

    /**
     * Example: with 3 eligible passengers of whom 1 is supported, the result is type 1. With 2
     * eligible and 0 supported, it is type 2. With 0 eligible, it is type 0.
     */
    public InsuranceResult getInsuranceType() {
        InsuranceResult insuranceResult = new InsuranceResult();
        int canInsurace = getCanInsuraceNum();
        int insuraceAndSupport = getCanInsuraceAndSupportNum();
        insuranceResult.insuranceSupportNum =insuraceAndSupport;
        insuranceResult.canInsuranceNum = canInsurace;
        if (canInsurace > 0 && insuraceAndSupport == 0) {
            insuranceResult.type = 2;
        } else if (canInsurace > insuraceAndSupport) {
            insuranceResult.type = 1;
        } else {
            insuranceResult.type = 0;
        }

        return insuranceResult;
    }

    private int getCanInsuraceAndSupportNum() {
        if (insuraceSupportType == null) {
            return 0;
        }
        Integer nubmer = 0;
        for (int i = 0; i < CoachConfig.passengers.size(); i++) {
            if ("0".equals(CoachConfig.passengers.get(i).getChildrenFlag()) &&
                    insuraceSupportType.contains(CoachConfig.passengers.get(i).getCardtype())) {
                nubmer++;
            }
        }
        return nubmer;
    }

    /**
     * Counts every passenger whose children flag is exactly "0", whatever the card type.
     */
    private int getCanInsuraceNum() {
        Integer nubmer = 0;
        for (int i = 0; i < CoachConfig.passengers.size(); i++) {
            if ("0".equals(CoachConfig.passengers.get(i).getChildrenFlag())) {
                nubmer++;
            }
        }
        return nubmer;
    }

    public class InsuranceResult {
        public int type;                //0互斥     1添加选择      2 去保险 需要去获取保险类型

        public int canInsuranceNum;
        public int insuranceSupportNum;

    }
}

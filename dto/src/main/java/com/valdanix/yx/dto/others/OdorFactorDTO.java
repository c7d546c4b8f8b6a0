/*
 * Carries one device's odor readings as a mutable bean: a device id plus nine measured values,
 * each paired with a Rate field that its annotation labels as that item's share. Callers fill it
 * through the setters and read it back through the getters. Every field is a boxed type, so any of
 * them may be null and stays null until set. The equals, hashCode and toString methods each walk
 * all nineteen fields in the same declaration order. equals defers to canEqual on the other
 * operand, so a subclass can refuse to match the base type.
 */
package com.valdanix.yx.dto.others;

import io.swagger.annotations.ApiModelProperty;

/**
 * Declares no constructor, so instances start from the implicit no-argument constructor with every
 * field null, and the setters are the only way to populate them.
 */
public class OdorFactorDTO {
    /**
     * The ApiModelProperty text is a label for Swagger API documentation; it plays no part in
     * equals, hashCode or toString.
     */
    @ApiModelProperty("设备id")
    private Integer deviceId;
    /**
     * Each measured item is a pair of a value field and a matching Rate field. The class never
     * derives one from the other, so a caller must set each Rate separately.
     */
    @ApiModelProperty("氨气")
    private Double nh3;
    @ApiModelProperty("氨气所占比例")
    private Double nh3Rate;
    @ApiModelProperty("三甲胺")
    private Double tma;
    @ApiModelProperty("三甲胺所占比例")
    private Double tmaRate;
    @ApiModelProperty("硫化氢")
    private Double h2s;
    @ApiModelProperty("硫化氢所占比例")
    private Double h2sRate;
    @ApiModelProperty("甲硫醇")
    private Double ch4s;
    @ApiModelProperty("甲硫醇所占比例")
    private Double ch4sRate;
    @ApiModelProperty("甲硫醚")
    private Double c2h6s;
    @ApiModelProperty("甲硫醚所占比例")
    private Double c2h6sRate;
    @ApiModelProperty("二甲二硫醚")
    private Double c2h6s2;
    @ApiModelProperty("二甲二硫醚所占比例")
    private Double c2h6s2Rate;
    @ApiModelProperty("二硫化碳")
    private Double cs2;
    @ApiModelProperty("二硫化碳所占比例")
    private Double cs2Rate;
    @ApiModelProperty("苯乙烯")
    private Double c8h8;
    @ApiModelProperty("苯乙烯所占比例")
    private Double c8h8Rate;
    @ApiModelProperty("OU")
    private Double ou;
    @ApiModelProperty("OU所占比例")
    private Double ouRate;

    /**
     * Getters return the stored boxed value as is, so unboxing a result into a primitive throws
     * NullPointerException when the field was never set.
     */
    public Integer getDeviceId() {
        return this.deviceId;
    }

    public Double getNh3() {
        return this.nh3;
    }

    public Double getNh3Rate() {
        return this.nh3Rate;
    }

    public Double getTma() {
        return this.tma;
    }

    public Double getTmaRate() {
        return this.tmaRate;
    }

    public Double getH2s() {
        return this.h2s;
    }

    public Double getH2sRate() {
        return this.h2sRate;
    }

    public Double getCh4s() {
        return this.ch4s;
    }

    public Double getCh4sRate() {
        return this.ch4sRate;
    }

    public Double getC2h6s() {
        return this.c2h6s;
    }

    public Double getC2h6sRate() {
        return this.c2h6sRate;
    }

    public Double getC2h6s2() {
        return this.c2h6s2;
    }

    public Double getC2h6s2Rate() {
        return this.c2h6s2Rate;
    }

    public Double getCs2() {
        return this.cs2;
    }

    public Double getCs2Rate() {
        return this.cs2Rate;
    }

    public Double getC8h8() {
        return this.c8h8;
    }

    public Double getC8h8Rate() {
        return this.c8h8Rate;
    }

    public Double getOu() {
        return this.ou;
    }

    public Double getOuRate() {
        return this.ouRate;
    }

    /**
     * Setters store the argument unchanged, null included, with no range check. Passing null
     * returns a field to its initial state.
     */
    public void setDeviceId(final Integer deviceId) {
        this.deviceId = deviceId;
    }

    public void setNh3(final Double nh3) {
        this.nh3 = nh3;
    }

    public void setNh3Rate(final Double nh3Rate) {
        this.nh3Rate = nh3Rate;
    }

    public void setTma(final Double tma) {
        this.tma = tma;
    }

    public void setTmaRate(final Double tmaRate) {
        this.tmaRate = tmaRate;
    }

    public void setH2s(final Double h2s) {
        this.h2s = h2s;
    }

    public void setH2sRate(final Double h2sRate) {
        this.h2sRate = h2sRate;
    }

    public void setCh4s(final Double ch4s) {
        this.ch4s = ch4s;
    }

    public void setCh4sRate(final Double ch4sRate) {
        this.ch4sRate = ch4sRate;
    }

    public void setC2h6s(final Double c2h6s) {
        this.c2h6s = c2h6s;
    }

    public void setC2h6sRate(final Double c2h6sRate) {
        this.c2h6sRate = c2h6sRate;
    }

    public void setC2h6s2(final Double c2h6s2) {
        this.c2h6s2 = c2h6s2;
    }

    public void setC2h6s2Rate(final Double c2h6s2Rate) {
        this.c2h6s2Rate = c2h6s2Rate;
    }

    public void setCs2(final Double cs2) {
        this.cs2 = cs2;
    }

    public void setCs2Rate(final Double cs2Rate) {
        this.cs2Rate = cs2Rate;
    }

    public void setC8h8(final Double c8h8) {
        this.c8h8 = c8h8;
    }

    public void setC8h8Rate(final Double c8h8Rate) {
        this.c8h8Rate = c8h8Rate;
    }

    public void setOu(final Double ou) {
        this.ou = ou;
    }

    public void setOuRate(final Double ouRate) {
        this.ouRate = ouRate;
    }

    /**
     * Gives value equality over all nineteen fields, read through the getters: two instances are
     * equal only when, for every field, both sides are null or the boxed values are equal by their
     * own equals.
     */
    @Override
    public boolean equals(final Object o) {
        // The same reference short-circuits to true without reading any field.
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false rather than throwing.
        if (!(o instanceof OdorFactorDTO)) {
            return false;
        }
        final OdorFactorDTO other = (OdorFactorDTO)o;
        // Asking the other object whether it accepts this one keeps equality symmetric. A subclass
        // that overrides canEqual to require its own type makes base.equals(sub) false, just as
        // sub.equals(base) is.
        if (!other.canEqual(this)) {
            return false;
        }
        // Fields are held as Object, so each comparison uses the boxed type's equals. The first
        // mismatch returns false and later fields are not read.
        final Object thisDeviceId = getDeviceId();
        final Object otherDeviceId = other.getDeviceId();
        // A null on this side matches only a null on the other side. A non-null value against a
        // null falls to equals, which returns false.
        if (thisDeviceId == null) {
            if (otherDeviceId != null) {
                return false;
            }
        }
        else if (!thisDeviceId.equals(otherDeviceId)) {
            return false;
        }
        // Double.equals compares bit patterns, so two NaN readings count as equal while 0.0 and
        // -0.0 do not, unlike the == operator on primitive doubles.
        final Object thisNh3 = getNh3();
        final Object otherNh3 = other.getNh3();
        if (thisNh3 == null) {
            if (otherNh3 != null) {
                return false;
            }
        }
        else if (!thisNh3.equals(otherNh3)) {
            return false;
        }
        final Object thisNh3Rate = getNh3Rate();
        final Object otherNh3Rate = other.getNh3Rate();
        if (thisNh3Rate == null) {
            if (otherNh3Rate != null) {
                return false;
            }
        }
        else if (!thisNh3Rate.equals(otherNh3Rate)) {
            return false;
        }
        final Object thisTma = getTma();
        final Object otherTma = other.getTma();
        if (thisTma == null) {
            if (otherTma != null) {
                return false;
            }
        }
        else if (!thisTma.equals(otherTma)) {
            return false;
        }
        final Object thisTmaRate = getTmaRate();
        final Object otherTmaRate = other.getTmaRate();
        if (thisTmaRate == null) {
            if (otherTmaRate != null) {
                return false;
            }
        }
        else if (!thisTmaRate.equals(otherTmaRate)) {
            return false;
        }
        final Object thisH2s = getH2s();
        final Object otherH2s = other.getH2s();
        if (thisH2s == null) {
            if (otherH2s != null) {
                return false;
            }
        }
        else if (!thisH2s.equals(otherH2s)) {
            return false;
        }
        final Object thisH2sRate = getH2sRate();
        final Object otherH2sRate = other.getH2sRate();
        if (thisH2sRate == null) {
            if (otherH2sRate != null) {
                return false;
            }
        }
        else if (!thisH2sRate.equals(otherH2sRate)) {
            return false;
        }
        final Object thisCh4s = getCh4s();
        final Object otherCh4s = other.getCh4s();
        if (thisCh4s == null) {
            if (otherCh4s != null) {
                return false;
            }
        }
        else if (!thisCh4s.equals(otherCh4s)) {
            return false;
        }
        final Object thisCh4sRate = getCh4sRate();
        final Object otherCh4sRate = other.getCh4sRate();
        if (thisCh4sRate == null) {
            if (otherCh4sRate != null) {
                return false;
            }
        }
        else if (!thisCh4sRate.equals(otherCh4sRate)) {
            return false;
        }
        final Object thisC2h6s = getC2h6s();
        final Object otherC2h6s = other.getC2h6s();
        if (thisC2h6s == null) {
            if (otherC2h6s != null) {
                return false;
            }
        }
        else if (!thisC2h6s.equals(otherC2h6s)) {
            return false;
        }
        final Object thisC2h6sRate = getC2h6sRate();
        final Object otherC2h6sRate = other.getC2h6sRate();
        if (thisC2h6sRate == null) {
            if (otherC2h6sRate != null) {
                return false;
            }
        }
        else if (!thisC2h6sRate.equals(otherC2h6sRate)) {
            return false;
        }
        final Object thisC2h6s2 = getC2h6s2();
        final Object otherC2h6s2 = other.getC2h6s2();
        if (thisC2h6s2 == null) {
            if (otherC2h6s2 != null) {
                return false;
            }
        }
        else if (!thisC2h6s2.equals(otherC2h6s2)) {
            return false;
        }
        final Object thisC2h6s2Rate = getC2h6s2Rate();
        final Object otherC2h6s2Rate = other.getC2h6s2Rate();
        if (thisC2h6s2Rate == null) {
            if (otherC2h6s2Rate != null) {
                return false;
            }
        }
        else if (!thisC2h6s2Rate.equals(otherC2h6s2Rate)) {
            return false;
        }
        final Object thisCs2 = getCs2();
        final Object otherCs2 = other.getCs2();
        if (thisCs2 == null) {
            if (otherCs2 != null) {
                return false;
            }
        }
        else if (!thisCs2.equals(otherCs2)) {
            return false;
        }
        final Object thisCs2Rate = getCs2Rate();
        final Object otherCs2Rate = other.getCs2Rate();
        if (thisCs2Rate == null) {
            if (otherCs2Rate != null) {
                return false;
            }
        }
        else if (!thisCs2Rate.equals(otherCs2Rate)) {
            return false;
        }
        final Object thisC8h8 = getC8h8();
        final Object otherC8h8 = other.getC8h8();
        if (thisC8h8 == null) {
            if (otherC8h8 != null) {
                return false;
            }
        }
        else if (!thisC8h8.equals(otherC8h8)) {
            return false;
        }
        final Object thisC8h8Rate = getC8h8Rate();
        final Object otherC8h8Rate = other.getC8h8Rate();
        if (thisC8h8Rate == null) {
            if (otherC8h8Rate != null) {
                return false;
            }
        }
        else if (!thisC8h8Rate.equals(otherC8h8Rate)) {
            return false;
        }
        final Object thisOu = getOu();
        final Object otherOu = other.getOu();
        if (thisOu == null) {
            if (otherOu != null) {
                return false;
            }
        }
        else if (!thisOu.equals(otherOu)) {
            return false;
        }
        final Object thisOuRate = getOuRate();
        final Object otherOuRate = other.getOuRate();
        if (thisOuRate == null) {
            if (otherOuRate != null) {
                return false;
            }
        }
        else if (!thisOuRate.equals(otherOuRate)) {
            return false;
        }
        // Reached only when all nineteen fields matched.
        return true;
    }

    /**
     * Used by equals on the other operand. A subclass that adds state should override it together
     * with equals and hashCode.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof OdorFactorDTO;
    }

    /**
     * Combines the same nineteen fields as equals, so equal instances always hash equally. A field
     * added here but not to equals would break that contract.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Starting from 1, each step multiplies the running result by 59 and adds the field's
        // hash, with 43 used for null. Integer.hashCode is the value itself, so deviceId 7 gives
        // 1*59+7 = 66 after the first step. Overflow wraps silently in int arithmetic, which does
        // not harm hashing.
        int result = 1;
        final Object $deviceId = getDeviceId();
        result = result * PRIME + (($deviceId == null) ? 43 : $deviceId.hashCode());
        final Object $nh3 = getNh3();
        // Double.hashCode folds the 64-bit pattern into 32 bits with high xor low, which agrees
        // with Double.equals, so NaN readings hash consistently.
        result = result * PRIME + (($nh3 == null) ? 43 : $nh3.hashCode());
        final Object $nh3Rate = getNh3Rate();
        result = result * PRIME + (($nh3Rate == null) ? 43 : $nh3Rate.hashCode());
        final Object $tma = getTma();
        result = result * PRIME + (($tma == null) ? 43 : $tma.hashCode());
        final Object $tmaRate = getTmaRate();
        result = result * PRIME + (($tmaRate == null) ? 43 : $tmaRate.hashCode());
        final Object $h2s = getH2s();
        result = result * PRIME + (($h2s == null) ? 43 : $h2s.hashCode());
        final Object $h2sRate = getH2sRate();
        result = result * PRIME + (($h2sRate == null) ? 43 : $h2sRate.hashCode());
        final Object $ch4s = getCh4s();
        result = result * PRIME + (($ch4s == null) ? 43 : $ch4s.hashCode());
        final Object $ch4sRate = getCh4sRate();
        result = result * PRIME + (($ch4sRate == null) ? 43 : $ch4sRate.hashCode());
        final Object $c2h6s = getC2h6s();
        result = result * PRIME + (($c2h6s == null) ? 43 : $c2h6s.hashCode());
        final Object $c2h6sRate = getC2h6sRate();
        result = result * PRIME + (($c2h6sRate == null) ? 43 : $c2h6sRate.hashCode());
        final Object $c2h6s2 = getC2h6s2();
        result = result * PRIME + (($c2h6s2 == null) ? 43 : $c2h6s2.hashCode());
        final Object $c2h6s2Rate = getC2h6s2Rate();
        result = result * PRIME + (($c2h6s2Rate == null) ? 43 : $c2h6s2Rate.hashCode());
        final Object $cs2 = getCs2();
        result = result * PRIME + (($cs2 == null) ? 43 : $cs2.hashCode());
        final Object $cs2Rate = getCs2Rate();
        result = result * PRIME + (($cs2Rate == null) ? 43 : $cs2Rate.hashCode());
        final Object $c8h8 = getC8h8();
        result = result * PRIME + (($c8h8 == null) ? 43 : $c8h8.hashCode());
        final Object $c8h8Rate = getC8h8Rate();
        result = result * PRIME + (($c8h8Rate == null) ? 43 : $c8h8Rate.hashCode());
        final Object $ou = getOu();
        result = result * PRIME + (($ou == null) ? 43 : $ou.hashCode());
        final Object $ouRate = getOuRate();
        result = result * PRIME + (($ouRate == null) ? 43 : $ouRate.hashCode());
        // Field order affects the value: swapping two fields' positions changes the hash of the
        // same data without breaking consistency with equals.
        return result;
    }

    @Override
    public String toString() {
        // Builds one line from all nineteen fields in declaration order. Concatenation renders
        // unset fields as the word null, and uses Double.toString form for doubles, so a reading
        // of 0.0001 prints as 1.0E-4.
        return
            "OdorFactorDTO(deviceId=" +
                getDeviceId() +
                ", nh3=" +
                getNh3() +
                ", nh3Rate=" +
                getNh3Rate() +
                ", tma=" +
                getTma() +
                ", tmaRate=" +
                getTmaRate() +
                ", h2s=" +
                getH2s() +
                ", h2sRate=" +
                getH2sRate() +
                ", ch4s=" +
                getCh4s() +
                ", ch4sRate=" +
                getCh4sRate() +
                ", c2h6s=" +
                getC2h6s() +
                ", c2h6sRate=" +
                getC2h6sRate() +
                ", c2h6s2=" +
                getC2h6s2() +
                ", c2h6s2Rate=" +
                getC2h6s2Rate() +
                ", cs2=" +
                getCs2() +
                ", cs2Rate=" +
                getCs2Rate() +
                ", c8h8=" +
                getC8h8() +
                ", c8h8Rate=" +
                getC8h8Rate() +
                ", ou=" +
                getOu() +
                ", ouRate=" +
                getOuRate() +
                ")";
    }
}

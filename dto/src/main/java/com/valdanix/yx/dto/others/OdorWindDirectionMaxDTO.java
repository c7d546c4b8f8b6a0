/*
 * Pairs a wind direction text with a nullable Double named max, as a mutable bean read and written
 * through getters and setters. Equality, hashing and text form each cover both fields in the same
 * order. equals consults canEqual on the other operand so that a subclass can decline to match
 * this type.
 */
package com.valdanix.yx.dto.others;

import io.swagger.annotations.ApiModelProperty;

public class OdorWindDirectionMaxDTO {
    @ApiModelProperty("风向")
    private String windDirection;
    private Double max;

    public String getWindDirection() {
        return this.windDirection;
    }

    public Double getMax() {
        return this.max;
    }

    public void setWindDirection(final String windDirection) {
        this.windDirection = windDirection;
    }

    public void setMax(final Double max) {
        this.max = max;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof OdorWindDirectionMaxDTO)) {
            return false;
        }
        final OdorWindDirectionMaxDTO other = (OdorWindDirectionMaxDTO) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // String.equals makes the direction comparison exact and case-sensitive, so two objects
        // whose directions differ only in letter case are not equal.
        final Object thisWindDirection = getWindDirection();
        final Object otherWindDirection = other.getWindDirection();
        if (thisWindDirection == null) {
            if (otherWindDirection != null) {
                return false;
            }
        } else if (!thisWindDirection.equals(otherWindDirection)) {
            return false;
        }
        // Double.equals compares bit patterns, so a NaN max equals another NaN max, while 0.0 and
        // -0.0 differ.
        final Object thisMax = getMax();
        final Object otherMax = other.getMax();
        if (thisMax == null) {
            if (otherMax != null) {
                return false;
            }
        } else if (!thisMax.equals(otherMax)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof OdorWindDirectionMaxDTO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $windDirection = getWindDirection();
        // With both fields null the result is (1*59+43)*59+43 = 6061, so every empty instance
        // hashes alike.
        result = result * PRIME + (($windDirection == null) ? 43 : $windDirection.hashCode());
        final Object $max = getMax();
        result = result * PRIME + (($max == null) ? 43 : $max.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Unset fields print as null, giving OdorWindDirectionMaxDTO(windDirection=null, max=null)
        // for a fresh instance.
        return "OdorWindDirectionMaxDTO(windDirection=" +
                getWindDirection() + ", max=" +
                getMax() + ")";
    }
}

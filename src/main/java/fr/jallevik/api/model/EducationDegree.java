/*
 * Education degree entry that compares ids as Integer values, so sorting puts lower ids first.
 */
package fr.jallevik.api.model;

public class EducationDegree extends HalBaseModelWithIntIdAndName {

    @Override
    public int compareTo(HalBaseModelWithIntIdAndName comparable) {
        return Integer.valueOf(this.getId()).compareTo(Integer.valueOf(comparable.getId()));
    }

}

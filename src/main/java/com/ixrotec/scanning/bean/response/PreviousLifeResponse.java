package com.ixrotec.scanning.bean.response;

/**
 * Data of POST /facesecret/previousLife: the portrait as Base64 and the texts of the previous
 * life.
 */
public class PreviousLifeResponse {

    private String pic;
    private String birth;
    private String lifetime;
    private String profession;
    private String experience;
    private String journey;

    public String getPic() {
        return pic;
    }

    public String getBirth() {
        return birth;
    }

    public String getLifetime() {
        return lifetime;
    }

    public String getProfession() {
        return profession;
    }

    public String getExperience() {
        return experience;
    }

    public String getJourney() {
        return journey;
    }
}

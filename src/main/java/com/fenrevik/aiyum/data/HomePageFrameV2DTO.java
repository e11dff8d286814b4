/*
 * Frame data for the home page: the location city and opened cities, list titles, welcome texts,
 * message counts, topics, personal level, refresh control and no-city image links. The
 * nine-argument constructor fills the core fields, and the no-argument constructor leaves every
 * field null.
 */
package com.fenrevik.aiyum.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrevik.aiyum.data.home.PersonalLevelingDTO;

import java.util.List;

public class HomePageFrameV2DTO {
    public CityDTO locationCity;
    public MessageCountInfoDTO messageCountInfo;
    public String listSubTitle;
    public String listTitle;
    public List<CityDTO> openedCities;
    public PersonalLevelingDTO personalLevel;
    /**
     * May be null. HomeRefreshControlDTO.resolve turns a null or partial value into a complete
     * one.
     */
    @Nullable
    public HomeRefreshControlDTO refreshControl;
    public String spoonIntroUrl;
    public List<TopicSearchInfoDTO> topics;
    public String welcomeBody;
    public String welcomeTitle;
    public String noCityImgUrl;
    public String noCityImgJumpUrl;
    public List<String> diningScenarios;
    public WelcomeFeedbackDTO welcomeFeedback;

    /**
     * Sets nine fields. personalLevel, refreshControl, noCityImgUrl, noCityImgJumpUrl,
     * diningScenarios and welcomeFeedback stay null. The lists are stored by reference.
     */
    public HomePageFrameV2DTO(@NonNull CityDTO locationCity, @NonNull List<CityDTO> openedCities, @NonNull String listTitle, @NonNull String listSubTitle, @NonNull String spoonIntroUrl, @Nullable String welcomeTitle, @Nullable String welcomeBody, @Nullable MessageCountInfoDTO messageCountInfo, @Nullable List<TopicSearchInfoDTO> topics) {
        this.locationCity = locationCity;
        this.openedCities = openedCities;
        this.listTitle = listTitle;
        this.listSubTitle = listSubTitle;
        this.spoonIntroUrl = spoonIntroUrl;
        this.welcomeTitle = welcomeTitle;
        this.welcomeBody = welcomeBody;
        this.messageCountInfo = messageCountInfo;
        this.topics = topics;
    }

    public HomePageFrameV2DTO() {
    }
}

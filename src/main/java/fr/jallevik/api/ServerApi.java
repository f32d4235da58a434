/*
 * Declares the backend's HTTP endpoints for Retrofit to turn into a client. Each method pairs a
 * verb with a path under /api or /oauth. @Body objects become the request body, @Path fills a
 * {placeholder} and @Query or @QueryMap add URL parameters. Three delivery styles are mixed.
 * Methods taking a Callback return void and deliver the result asynchronously, methods returning
 * Observable send the request on subscription, and methods returning a model type block the
 * calling thread until the response is parsed. Instances come from ServerApiService, which fixes
 * the converter and authorization value for every call made through that instance.
 */
package fr.jallevik.api;

import ch.halarious.core.HalBaseResource;

import fr.jallevik.api.model.AccessToken;
import fr.jallevik.api.model.Account;
import fr.jallevik.api.model.Application;
import fr.jallevik.api.model.ApplicationRedirectionBody;
import fr.jallevik.api.model.Applications;
import fr.jallevik.api.model.Blacklist;
import fr.jallevik.api.model.Bookmark;
import fr.jallevik.api.model.BookmarkBlackListRequestBody;
import fr.jallevik.api.model.Bookmarks;
import fr.jallevik.api.model.Companies;
import fr.jallevik.api.model.Company;
import fr.jallevik.api.model.Config;
import fr.jallevik.api.model.ContractType;
import fr.jallevik.api.model.ContractTypes;
import fr.jallevik.api.model.DeviceRequestBody;
import fr.jallevik.api.model.Education;
import fr.jallevik.api.model.EducationDegree;
import fr.jallevik.api.model.EducationDegrees;
import fr.jallevik.api.model.EducationRequestBody;
import fr.jallevik.api.model.Educations;
import fr.jallevik.api.model.EmailRequest;
import fr.jallevik.api.model.ExperienceLevel;
import fr.jallevik.api.model.ExperienceLevels;
import fr.jallevik.api.model.File;
import fr.jallevik.api.model.Hobbies;
import fr.jallevik.api.model.HobbiesRequestBody;
import fr.jallevik.api.model.Industries;
import fr.jallevik.api.model.Industry;
import fr.jallevik.api.model.Language;
import fr.jallevik.api.model.LanguageLevel;
import fr.jallevik.api.model.LanguageLevels;
import fr.jallevik.api.model.Languages;
import fr.jallevik.api.model.Notification;
import fr.jallevik.api.model.NotificationBody;
import fr.jallevik.api.model.Notifications;
import fr.jallevik.api.model.OfferDetails;
import fr.jallevik.api.model.PasswordRequest;
import fr.jallevik.api.model.Profile;
import fr.jallevik.api.model.ProfileLanguage;
import fr.jallevik.api.model.ProfileLanguageRequestBody;
import fr.jallevik.api.model.ProfileLanguages;
import fr.jallevik.api.model.ProfileRequestBody;
import fr.jallevik.api.model.School;
import fr.jallevik.api.model.Schools;
import fr.jallevik.api.model.SearchPreferences;
import fr.jallevik.api.model.SearchPreferencesBody;
import fr.jallevik.api.model.SearchResults;
import fr.jallevik.api.model.Skills;
import fr.jallevik.api.model.SkillsRequestBody;
import fr.jallevik.api.model.SocialRegisterBody;
import fr.jallevik.api.model.SocialRegisterResult;
import fr.jallevik.api.model.Work;
import fr.jallevik.api.model.WorkRequestBody;
import fr.jallevik.api.model.WorkingTime;
import fr.jallevik.api.model.WorkingTimes;
import fr.jallevik.api.model.Works;
import fr.jallevik.api.model.cv.Cv;
import fr.jallevik.api.model.cv.CvRequestBody;
import fr.jallevik.api.model.cv.Cvs;
import fr.jallevik.api.model.oauth.OAuthBodyBase;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.HEAD;
import retrofit.http.Multipart;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;

import rx.Observable;

/**
 * Retrofit's RestAdapter.create builds a proxy from this interface, so every method needs exactly
 * one HTTP verb annotation and parameters it can bind. Some paths are shared on purpose:
 * /api/account/me serves both changePassword and changeEmail, and /oauth serves four token methods
 * that differ only in delivery style. On such paths the request body alone tells the server what
 * is wanted. The "me" paths name no id, so the server resolves the owner from the authorization
 * the instance was built with.
 */
public interface ServerApi {

    /**
     * Accounts
     * *****************************************************************************
     */

    // Create an account
    @POST("/api/account")
    void createAccount(@Body Account user, Callback<Account> callback);

    /**
     * Profiles
     * ******************************************************************************
     */

    // Edit my profile
    @PATCH("/api/profile/me")
    Observable<Profile> updateMe(@Body ProfileRequestBody profile);

    // Get my profile
    @GET("/api/profile/me")
    Observable<Profile> getMe();

    // Upload my profile picture
    @Multipart
    @PATCH("/api/profile/me")
    Observable<Profile> uploadProfilePicture(@Part("picture") TypedFile file);

    /**
     * Work
     * ******************************************************************************
     */

    // Get all jobs
    @GET("/api/work")
    Works getWorks();

    // Create a job
    @POST("/api/work")
    Observable<Work> createWork(@Body WorkRequestBody work);

    // Get one job
    @GET("/api/work/{id}")
    Work getWork(@Path("id") int id);

    // Edit one job
    @PATCH("/api/work/{id}")
    Observable<Work> updateWork(@Path("id") int id, @Body WorkRequestBody work);

    // Delete one job
    @DELETE("/api/work/{id}")
    Observable<Object> deleteWork(@Path("id") int id);

    /**
     * Hobbies
     * ******************************************************************************
     */

    // Add profile hobbies
    @PATCH("/api/hobby/me")
    Observable<Hobbies> updateHobbies(@Body HobbiesRequestBody hobbies);

    // Get profile hobbies
    @GET("/api/hobby/me")
    Hobbies getHobbies();

    /**
     * Schools
     * ******************************************************************************
     */

    // Get all schools
    @GET("/api/school")
    void getSchools(Callback<Schools> callback);

    // Get schools by page
    @GET("/api/school")
    Observable<Schools> getSchools(@Query("page") int page);

    // Get one school
    @GET("/api/school/{id}")
    School getSchool(@Path("id") int id);

    // Get all profile educations
    @GET("/api/education")
    Educations getEducations();

    // Get one profile education
    @GET("/api/education/{id}")
    Education getEducation(@Path("id") int id);

    // Create profile education
    @POST("/api/education")
    Observable<Education> createEducation(@Body EducationRequestBody education);

    // Update profile education
    @PATCH("/api/education/{id}")
    Observable<Education> updateEducation(@Path("id") int id, @Body EducationRequestBody education);

    // Delete profile education
    @DELETE("/api/education/{id}")
    Observable<Object> deleteEducation(@Path("id") int id);

    /**
     * Search preferences
     * ******************************************************************************
     */

    // Get search preferences
    @GET("/api/search-preferences/me")
    void getSearchPreferences(Callback<SearchPreferences> callback);

    // Get search preferences
    @GET("/api/search-preferences/me")
    SearchPreferences getSearchPreferences();

    // Update search preferences
    @PATCH("/api/search-preferences/me")
    Observable<SearchPreferences> updateSearchPreferences(@Body SearchPreferencesBody preferences);

    /**
     * CVs
     * ******************************************************************************
     */

    // Get all my cvs
    @GET("/api/cv")
    Cvs getCvs();

    // Create one cv from file
    @Multipart
    @POST("/api/cv")
    Observable<Cv> createCv(@Part("file") TypedFile file, @Part("provider") String provider);

    // Create one cv
    @POST("/api/cv")
    Observable<Cv> createCv(@Body CvRequestBody cv);

    // Get one cv
    @GET("/api/cv/{id}")
    Cv getCv(@Path("id") String id);

    // Delete one cv
    @DELETE("/api/cv/{id}")
    Observable<Object> deleteCv(@Path("id") String id);

    /**
     * Companies
     * ******************************************************************************
     */

    @GET("/api/company")
    void getCompanies(Callback<Companies> callback);

    /**
     * HEAD on the company collection returns only the status line and headers, with no list body.
     * A caller of this variant reads what it needs from the Response passed to the callback's
     * success.
     */
    @HEAD("/api/company")
    void getCompaniesHead(Callback<Companies> callback);

    /**
     * Adds page as a query parameter, so page 3 requests /api/company?page=3. The callback
     * overload above sends no page and gets whatever the server returns by default.
     */
    @GET("/api/company")
    Observable<Companies> getCompanies(@Query("page") int page);

    /**
     * Same HEAD request as the callback form, delivered as an Observable. Nothing is sent until
     * something subscribes, and each subscription sends its own request.
     */
    @HEAD("/api/company")
    Observable<Object> getCompaniesHead();

    /**
     * Synchronous, so it blocks until the body is parsed and throws RetrofitError on failure. On
     * Android it must not run on the main thread.
     */
    @GET("/api/company/{id}")
    Company getCompany(@Path("id") int id);

    /**
     * Industries
     * ******************************************************************************
     */

    @GET("/api/industry?depth=1")
    void getIndustries(Callback<Industries> callback);

    /**
     * The path already holds depth=1, so Retrofit appends the page after it. Page 2 becomes
     * /api/industry?depth=1&page=2, and both parameters reach the server.
     */
    @GET("/api/industry?depth=1")
    Observable<Industries> getIndustries(@Query("page") int page);

    /**
     * The single-item path carries no depth parameter, unlike the two collection calls above.
     */
    @GET("/api/industry/{id}")
    Industry getIndustry(@Path("id") int id);

    /**
     * Experience Levels
     * ******************************************************************************
     */

    // Get all experience levels
    @GET("/api/experience-level")
    ExperienceLevels getExperienceLevels();

    // Get one experience level
    @GET("/api/experience-level/{id}")
    ExperienceLevel getExperienceLevel(@Path("id") int id);

    /**
     * Languages
     * ******************************************************************************
     */

    // Get all languages
    @GET("/api/language")
    void getLanguages(Callback<Languages> callback);

    // Get languages by page
    @GET("/api/language")
    Observable<Languages> getLanguages(@Query("page") int page);

    // Get one language
    @GET("/api/language/{id}")
    Language getLanguage(@Path("id") int id);

    // Get all profile languages
    @GET("/api/profile-language")
    ProfileLanguages getProfileLanguages();

    // Get one profile language
    @GET("/api/profile-language/{id}")
    ProfileLanguage getProfileLanguage(@Path("id") int id);

    // Create profile language
    @POST("/api/profile-language")
    Observable<ProfileLanguage> createProfileLanguage(@Body ProfileLanguageRequestBody profileLanguage);

    // Update profile language
    @PATCH("/api/profile-language/{id}")
    Observable<ProfileLanguage> updateProfileLanguage(@Path("id") int id, @Body ProfileLanguageRequestBody profileLanguage);

    // Delete profile language
    @DELETE("/api/profile-language/{id}")
    Observable<Object> deleteProfileLanguage(@Path("id") int id);

    // Get all language levels
    @GET("/api/language-level")
    LanguageLevels getLanguageLevels();

    // Get one language level
    @GET("/api/language-level/{id}")
    LanguageLevel getLanguageLevel(@Path("id") int id);

    /**
     * Offers
     * ******************************************************************************
     */

    // Get one offer
    @GET("/api/offer/{id}")
    OfferDetails getOffer(@Path("id") int id);

    /**
     * Applications
     * ******************************************************************************
     */

    // Get all application
    @GET("/api/application")
    Applications getApplications();

    // Get one application
    @GET("/api/application/{id}")
    Application getApplication(@Path("id") int id);

    // Create one application
    @POST("/api/application")
    Observable<Application> createApplication(@Body ApplicationRedirectionBody application);

    /**
     * Bookmarks
     * ******************************************************************************
     */

    // Get all bookmarks
    @GET("/api/bookmark")
    Bookmarks getBookmarks();

    // Get one bookmark
    @GET("/api/bookmark/{id}")
    Bookmark getBookmark(@Path("id") int id);

    // Create one bookmark
    @POST("/api/bookmark")
    Observable<Bookmark> createBookmark(@Body BookmarkBlackListRequestBody bookmark);

    // Delete one bookmark
    @DELETE("/api/bookmark/{id}")
    Observable<Object> deleteBookmark(@Path("id") int id);

    /**
     * Blacklist
     * ******************************************************************************
     */

    // Create one blacklist
    @POST("/api/blacklist")
    Observable<Blacklist> createBlacklist(@Body BookmarkBlackListRequestBody bookmarkBlackListRequestBody);

    /**
     * With encodeValues = false, each map value is placed into the URL exactly as given. A caller
     * wanting a space or an ampersand inside a value must percent-encode it first, for example
     * "a%20b" rather than "a b". Parameters follow the map's iteration order, so a LinkedHashMap
     * keeps them in insertion order.
     */
    @GET("/api/search")
    Observable<SearchResults> search(@QueryMap(encodeValues = false) Map<String, String> options);

    /**
     * Files
     * ******************************************************************************
     */

    // Get one file
    @GET("/api/file/{id}")
    void getFile(@Path("id") int id, Callback<File> callback);

    /**
     * Config
     * ******************************************************************************
     */

    @GET("/api/config/me")
    void getConfig(Callback<Config> callback);

    /**
     * Devices
     * ******************************************************************************
     */

    @POST("/api/device")
    void createDevice(@Body DeviceRequestBody deviceRequestBody, Callback<HalBaseResource> callback);

    /**
     * Educations degree
     * ******************************************************************************
     */

    @GET("/api/education-degree")
    EducationDegrees getEducationDegrees();

    /**
     * Synchronous lookup of one degree by numeric id; it blocks and throws RetrofitError on an
     * HTTP or network failure.
     */
    @GET("/api/education-degree/{id}")
    EducationDegree getEducationDegree(@Path("id") int id);

    /**
     * Contract Types
     * ******************************************************************************
     */

    @GET("/api/contract-type")
    ContractTypes getContractTypes();

    /**
     * Synchronous lookup of one contract type; like the other blocking getters, call it off the
     * main thread.
     */
    @GET("/api/contract-type/{id}")
    ContractType getContractType(@Path("id") int id);

    /**
     * Working Time
     * ******************************************************************************
     */

    @GET("/api/working-time")
    WorkingTimes getWorkingTimes();

    /**
     * Synchronous lookup of one working time by numeric id, the single-item counterpart of
     * getWorkingTimes.
     */
    @GET("/api/working-time/{id}")
    WorkingTime getWorkingTime(@Path("id") int id);

    /**
     * Notifications
     * ******************************************************************************
     */

    @GET("/api/notification/{id}")
    Notification getNotification(@Path("id") String id);

    /**
     * Notification ids are Strings, unlike most resources here, so getNotification and
     * updateNotification take a String path value.
     */
    @GET("/api/notification")
    Notifications getNotifications();

    /**
     * PATCH sends only what NotificationBody holds and emits the notification as the server
     * returns it after the change.
     */
    @PATCH("/api/notification/{id}")
    Observable<Notification> updateNotification(@Path("id") String id, @Body NotificationBody notificationBody);

    /**
     * Forgot
     * ******************************************************************************
     */

    @POST("/api/forgot-password")
    Observable<HalBaseResource> forgotPassword(@Body EmailRequest emailRequest);

    /**
     * Password
     * ******************************************************************************
     */

    @PATCH("/api/account/me")
    Observable<Account> changePassword(@Body PasswordRequest passwordRequest);

    /**
     * Social Login
     * ******************************************************************************
     */

    @POST("/api/social-register")
    void socialRegister(@Body SocialRegisterBody socialRegisterBody, Callback<SocialRegisterResult> callback);

    /**
     * EMAIL
     * ******************************************************************************
     */

    @PATCH("/api/account/me")
    Observable<Account> changeEmail(@Body EmailRequest emailRequest);

    /**
     * Session
     * ******************************************************************************
     */

    @DELETE("/api/session/me")
    void deleteSession(Callback<Object> callback);

    /**
     * Skills
     * ******************************************************************************
     */

    @GET("/api/skill/me")
    Skills getSkills();

    /**
     * Same path as getSkills. PATCH replaces the current user's skills with what the body carries
     * and emits the resulting list.
     */
    @PATCH("/api/skill/me")
    Observable<Skills> updateSkills(@Body SkillsRequestBody skillsRequestBody);

    /**
     * Login / OAuth
     * ******************************************************************************
     */

    @POST("/oauth")
    void getAppAccessToken(@Body OAuthBodyBase oAuthBodyBase, Callback<AccessToken> callback);

    /**
     * Blocking token request, returning the AccessToken directly or throwing RetrofitError. Which
     * grant is requested depends only on the OAuthBodyBase subtype passed in.
     */
    @POST("/oauth")
    AccessToken refreshUserAccessToken(@Body OAuthBodyBase oAuthBodyBase);

    /**
     * Asynchronous form of the same /oauth call, with the token delivered to the callback. It is
     * kept separate from getAppAccessToken only by name, since the request is identical.
     */
    @POST("/oauth")
    void getUserAccessToken(@Body OAuthBodyBase oAuthBodyBase, Callback<AccessToken> callback);

    /**
     * Observable form of the /oauth call; the request goes out on subscription and emits one
     * AccessToken or an error.
     */
    @POST("/oauth")
    Observable<AccessToken> login(@Body OAuthBodyBase oAuthBodyBase);

}

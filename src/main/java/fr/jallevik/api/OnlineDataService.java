/*
 * Keeps in-memory lookup tables of reference entities such as contract types, degrees, experience
 * levels, industries and working times. Each table is keyed by id, shared by the whole process,
 * and filled asynchronously from the matching data layer singleton on RxJava io threads. fetchAll
 * uses a stored timestamp (needRefresh) to choose between each data layer's fetchAndGetList and
 * its stored getList, and it fetches the server Config only when a refresh is due.
 * fetchAllWithUserToken fills companies and schools the same way, with no time gate. Static
 * getters read whatever has arrived so far, so a caller that reads before the fetches finish gets
 * partial or empty results.
 */
package fr.jallevik.api;

import android.app.AlarmManager;
import android.content.Context;
import android.util.Log;

import fr.jallevik.api.model.Company;
import fr.jallevik.api.model.Config;
import fr.jallevik.api.model.ContractType;
import fr.jallevik.api.model.EducationDegree;
import fr.jallevik.api.model.ExperienceLevel;
import fr.jallevik.api.model.Industry;
import fr.jallevik.api.model.Language;
import fr.jallevik.api.model.LanguageLevel;
import fr.jallevik.api.model.School;
import fr.jallevik.api.model.WorkingTime;
import fr.jallevik.data.CompanyDataLayer;
import fr.jallevik.data.ContractTypeDataLayer;
import fr.jallevik.data.EducationDegreeDataLayer;
import fr.jallevik.data.ExperienceLevelDataLayer;
import fr.jallevik.data.IndustryDataLayer;
import fr.jallevik.data.LanguageDataLayer;
import fr.jallevik.data.LanguageLevelDataLayer;
import fr.jallevik.data.SchoolDataLayer;
import fr.jallevik.data.WorkingTimeDataLayer;
import fr.jallevik.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Controller for data fetched from web API
 */
public class OnlineDataService {

    /**
     * Log tag, used when the Config request fails.
     */
    public final static String TAG = OnlineDataService.class.getSimpleName();

    /**
     * Only needRefresh uses this, to read and write the "last_update" preference.
     */
    private Context context;

    /**
     * These maps are static, so every instance fills and reads the same maps. They are concurrent
     * maps, as the fetches fill them on io threads while screens read them. Entries are only
     * added or overwritten by id, never removed, so an id dropped by the server stays until the
     * process ends.
     */
    private static Map<Integer, ContractType> contractTypeMap = new ConcurrentHashMap<Integer, ContractType>();

    /**
     * Filled only through fetchCompanies, which fetchAllWithUserToken starts.
     */
    private static Map<Integer, Company> companyMap = new ConcurrentHashMap<Integer, Company>();

    /**
     * Filled only through fetchSchools, which fetchAllWithUserToken starts.
     */
    private static Map<Integer, School> schoolMap = new ConcurrentHashMap<Integer, School>();

    private static Map<Integer, EducationDegree> educationDegreeMap = new ConcurrentHashMap<Integer, EducationDegree>();

    private static Map<Integer, ExperienceLevel> experienceLevelMap = new ConcurrentHashMap<Integer, ExperienceLevel>();

    private static Map<Integer, Industry> industryMap = new ConcurrentHashMap<Integer, Industry>();

    private static Map<Integer, WorkingTime> workingTimeMap = new ConcurrentHashMap<Integer, WorkingTime>();

    private static Map<Integer, Language> languageMap = new ConcurrentHashMap<Integer, Language>();

    private static Map<Integer, LanguageLevel> languageLevelMap = new ConcurrentHashMap<Integer, LanguageLevel>();

    /**
     * Single instance
     */
    private static Config config = new Config();

    /**
     * Minimum time, in milliseconds, between 2 updates of each API entity.
     */
    private final long DELAY = AlarmManager.INTERVAL_DAY; // 1 day


    /**
     * Building the service starts nothing; a caller must invoke fetchAll or fetchAllWithUserToken
     * to fill the maps.
     */
    public OnlineDataService (Context context) {
        super();
        this.context = context;
    }

    /**
     * Starts each fetch asynchronously and returns at once; none waits for another, so the maps
     * fill in any order. When no refresh is due, the maps are filled from the stored lists.
     * Companies, schools, languages and language levels are not fetched here.
     */
    public void fetchAll() {
        // needRefresh writes the new timestamp as a side effect, so it is called once here. A
        // second call right after would return false.
        if (needRefresh()) {
            // Refresh path: every subscriber gets true, so data layers use fetchAndGetList and
            // keep their content observers running.
            fetchContractTypes(true);
            fetchEducationDegrees(true);
            fetchExperienceLevels(true);
            fetchIndustries(true);
            fetchWorkingTimes(true);
            // Config is requested only on the refresh path. On a non-refresh start, getConfig
            // returns whatever this process already holds, which is the default new Config()
            // unless an earlier refresh succeeded.
            fetchConfig();
        } else {
            // Stored path: each subscriber gets false, so it stops its data layer's content
            // observer once a list has been delivered.
            fetchContractTypes(false);
            fetchEducationDegrees(false);
            fetchExperienceLevels(false);
            fetchIndustries(false);
            fetchWorkingTimes(false);
        }
    }

    /**
     * Unlike fetchAll, this has no once-a-day gate; every call starts both fetches again with
     * refreshFromApi true.
     */
    public void fetchAllWithUserToken() {
        fetchCompanies(true);
        fetchSchools(true);
    }

    /**
     * Check if we need to refresh data from API.
     * If it's true, also update the last update.
     * @return true if there was no previous update or the last one was over a day ago
     */
    private boolean needRefresh() {
        // Starts as true so that a missing or non-positive stored timestamp counts as no previous
        // update.
        boolean needToRefresh = true;
        long now = new Date().getTime();
        // Only a value above 0 is compared against now; 0 or below falls through with
        // needToRefresh still true.
        long lastUpdate = PreferenceUtil.getPreferenceLong(this.context, "last_update");
        if (lastUpdate > 0) {
            // With DELAY at 86,400,000 ms, a last update 90,000,000 ms ago gives true and one
            // 3,600,000 ms ago gives false. The test is strict, so exactly one day gives false. A
            // stored time later than now gives a negative difference, which is also false.
            needToRefresh = now - lastUpdate > DELAY;
        }
        if (needToRefresh) {
            // The timestamp is saved when the refresh starts, not when the fetches succeed. The
            // next refresh therefore waits a full day whatever the fetches return.
            PreferenceUtil.savePreference(this.context, "last_update", now);
        }
        return needToRefresh;
    }

    /**
     * Get server API Config
     */
    private void fetchConfig() {
        // Asynchronous Retrofit call; fetchConfig returns at once, and one of the two callbacks
        // runs when the request completes.
        ServerApiService.getServerApiOAuthApplication(Config.class).getConfig(new Callback<Config>() {

            @Override
            public void success(Config configResponse, Response response) {
                // Swaps the shared static reference. Readers holding the old Config keep it, and
                // later getConfig calls see the new one.
                config = configResponse;
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Only logged: the previous config stays and, unlike the list fetches, nothing
                // retries.
                Log.e(TAG, "Unable to get Config", retrofitError);
            }
        });
    }

    /**
     * Not null before any fetch, because the field starts as a new Config(). Returns the shared
     * object itself, not a copy.
     */
    public static Config getConfig() {
        return config;
    }

    /**
     * Fetch contract types from web and update local map.
     */
    private void fetchContractTypes(final boolean refreshFromApi) {
        Observable<List<ContractType>> contractTypesObservable;
        if (refreshFromApi) {
            // Refresh path through the data layer.
            contractTypesObservable = ContractTypeDataLayer.getInstance().fetchAndGetList();
        } else {
            // Stored path through the data layer.
            contractTypesObservable = ContractTypeDataLayer.getInstance().getList();
        }
        // subscribeOn moves the subscription onto an io thread, and no observeOn is applied. The
        // callbacks therefore run on whatever thread the observable emits on, not on the caller's
        // thread.
        contractTypesObservable.subscribeOn(Schedulers.io()).subscribe(new Action1<List<ContractType>>() {
            @Override
            public void call(List<ContractType> contractTypes) {
                // Runs on every emission of the stored path. If the observable emits more than
                // once, the first emission has already stopped the observer.
                if (!refreshFromApi) {
                    ContractTypeDataLayer.getInstance().stopContentObserver();
                }
                // Merges by id: an id already in the map is overwritten, new ids are added, and
                // ids missing from this list stay.
                for(ContractType contractType : contractTypes) {
                    contractTypeMap.put(contractType.getId(), contractType);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On any error, the same fetch starts again immediately with the same flag. Each
                // further error starts it again.
                fetchContractTypes(refreshFromApi);
            }
        });
    }

    public static List<ContractType> getContractTypeList() {
        // Copies the values into a new list, so sorting or changing it leaves the shared map
        // untouched.
        List<ContractType> contractTypeList = new ArrayList<ContractType>(contractTypeMap.values());
        // Orders by ContractType's own compareTo, which the type must implement for this call to
        // compile.
        Collections.sort(contractTypeList);
        return contractTypeList;
    }

    /**
     * Order follows the map, not the sort in getContractTypeList. An index in this list does
     * not match the same index in the sorted list.
     */
    public static List<String> getContractTypeNameList() {
        List<String> contractTypeNames = new ArrayList<String>();
        for (ContractType contractType : contractTypeMap.values()) {
            contractTypeNames.add(contractType.getName());
        }
        return contractTypeNames;
    }

    /**
     * Returns the live shared map, not a copy; anything a caller puts or removes is seen by every
     * reader.
     */
    public static Map<Integer, ContractType> getContractTypeMap() {
        return contractTypeMap;
    }

    /**
     * Returns null when the id has not been loaded yet or is unknown.
     */
    public static ContractType getContractType(int id) {
        return contractTypeMap.get(id);
    }

    /**
     * Fetch companies from web and update local map.
     */
    private void fetchCompanies(final boolean refreshFromApi) {
        // Always takes the data layer's fetchAndGetList whatever the flag is. The flag only
        // decides whether the subscriber stops the content observer.
        Observable<List<Company>> companiesObservable = CompanyDataLayer.getInstance().fetchAndGetList();
        companiesObservable.subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<Company>>() {
                    @Override
                    public void call(List<Company> companies) {
                        // fetchAllWithUserToken passes true, so from there this branch does not
                        // run.
                        if (!refreshFromApi) {
                            CompanyDataLayer.getInstance().stopContentObserver();
                        }
                        for (Company company : companies) {
                            companyMap.put(company.getId(), company);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Retries immediately with the same flag on any error, as the other list
                        // fetches do.
                        fetchCompanies(refreshFromApi);
                    }
                });
    }

    public static List<Company> getCompanyList() {
        // Unsorted copy in map order.
        return new ArrayList<Company>(companyMap.values());
    }

    public static List<String> getCompanyNameList() {
        List<String> companyNameList = new ArrayList<String>();
        if (companyMap != null) {
            for (Company company : companyMap.values()) {
                companyNameList.add(company.getName());
            }
        }
        return companyNameList;
    }

    /**
     * Fetch school list from web and update local map.
     */
    private void fetchSchools(final boolean refreshFromApi) {
        // Like fetchCompanies, always uses fetchAndGetList; refreshFromApi only affects the
        // stopContentObserver branch.
        Observable<List<School>> schoolsObservable = SchoolDataLayer.getInstance().fetchAndGetList();
        schoolsObservable.subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<School>>() {
                    @Override
                    public void call(List<School> schools) {
                        if (!refreshFromApi) {
                            SchoolDataLayer.getInstance().stopContentObserver();
                        }
                        for (School school : schools) {
                            schoolMap.put(school.getId(), school);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Retries immediately on any error, again on each further error.
                        fetchSchools(refreshFromApi);
                    }
                });
    }

    public static List<School> getSchoolList() {
        // Unsorted copy in map order, unlike the sorted lists of the other entities.
        return new ArrayList<School>(schoolMap.values());
    }

    public static List<String> getSchoolNameList() {
        List<String> schoolNameList = new ArrayList<String>();
        if (schoolMap != null) {
            for (School school : schoolMap.values()) {
                schoolNameList.add(school.getName());
            }
        }
        return schoolNameList;
    }

    /**
     * Fetch education degree list from web and update local map.
     */
    private void fetchEducationDegrees(final boolean refreshFromApi) {
        // Same source choice as in fetchContractTypes, written as a conditional expression.
        Observable<List<EducationDegree>> educationDegreeObservable = refreshFromApi
                ? EducationDegreeDataLayer.getInstance().fetchAndGetList() : EducationDegreeDataLayer.getInstance().getList();
        educationDegreeObservable.subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<EducationDegree>>() {
                    @Override
                    public void call(List<EducationDegree> educationDegrees) {
                        if (!refreshFromApi) {
                            EducationDegreeDataLayer.getInstance().stopContentObserver();
                        }
                        for (EducationDegree educationDegree : educationDegrees) {
                            educationDegreeMap.put(educationDegree.getId(), educationDegree);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Retries immediately with the same flag on any error.
                        fetchEducationDegrees(refreshFromApi);
                    }
                });
    }

    public static List<EducationDegree> getEducationDegreeList() {
        // Sorted copy, ordered by EducationDegree's compareTo.
        List<EducationDegree> educationDegreeList = new ArrayList<EducationDegree>(educationDegreeMap.values());
        Collections.sort(educationDegreeList);
        return educationDegreeList;
    }

    public static EducationDegree getEducationDegree(int id) {
        // Null when the id is absent from the map.
        return educationDegreeMap.get(id);
    }

    /**
     * Map order, so indexes do not line up with getEducationDegreeList.
     */
    public static List<String> getEducationDegreeNameList() {
        List<String> educationDegreeNameList = new ArrayList<String>();
        for (EducationDegree educationDegree : educationDegreeMap.values()) {
            educationDegreeNameList.add(educationDegree.getName());
        }
        return educationDegreeNameList;
    }

    /**
     * Fetch experience level list from web and update local map.
     */
    private void fetchExperienceLevels(final boolean refreshFromApi) {
        // Stored list or fetch, chosen by the flag as in the other fetches.
        Observable<List<ExperienceLevel>> experienceLevelsObservable = refreshFromApi
                ? ExperienceLevelDataLayer.getInstance().fetchAndGetList() : ExperienceLevelDataLayer.getInstance().getList();
        experienceLevelsObservable.subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<ExperienceLevel>>() {
                    @Override
                    public void call(List<ExperienceLevel> experienceLevels) {
                        if (!refreshFromApi) {
                            ExperienceLevelDataLayer.getInstance().stopContentObserver();
                        }
                        for (ExperienceLevel experienceLevel : experienceLevels) {
                            experienceLevelMap.put(experienceLevel.getId(), experienceLevel);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Retries immediately with the same flag on any error.
                        fetchExperienceLevels(refreshFromApi);
                    }
                });
    }

    public static List<ExperienceLevel> getExperienceLevelList() {
        // Sorted copy, ordered by ExperienceLevel's compareTo.
        List<ExperienceLevel> experienceLevelList = new ArrayList<ExperienceLevel>(experienceLevelMap.values());
        Collections.sort(experienceLevelList);
        return experienceLevelList;
    }

    /**
     * Map order, so indexes do not line up with getExperienceLevelList.
     */
    public static List<String> getExperienceLevelNameList() {
        List<String> experienceLevelNameList = new ArrayList<String>();
        for (ExperienceLevel experienceLevel : experienceLevelMap.values()) {
            experienceLevelNameList.add(experienceLevel.getName());
        }
        return experienceLevelNameList;
    }

    /**
     * Fetch industry list from web and update local map.
     */
    private void fetchIndustries(final boolean refreshFromApi) {
        Observable<List<Industry>> industryObservable;
        if (refreshFromApi) {
            // Refresh path through the data layer.
            industryObservable = IndustryDataLayer.getInstance().fetchAndGetList();
        } else {
            industryObservable = IndustryDataLayer.getInstance().getList();
        }
        industryObservable.subscribeOn(Schedulers.io())
                 .subscribe(new Action1<List<Industry>>() {
                     @Override
                     public void call(List<Industry> industries) {
                         if (!refreshFromApi) {
                             IndustryDataLayer.getInstance().stopContentObserver();
                         }
                         for (Industry industry : industries) {
                             industryMap.put(industry.getId(), industry);
                         }
                     }
                 }, new Action1<Throwable>() {
                     @Override
                     public void call(Throwable throwable) {
                         // Retries immediately with the same flag on any error.
                         fetchIndustries(refreshFromApi);
                     }
                 });
    }

    public static List<Industry> getIndustryList() {
        // Sorted copy, ordered by Industry's compareTo.
        List<Industry> industryList = new ArrayList<Industry>(industryMap.values());
        Collections.sort(industryList);
        return industryList;
    }

    /**
     * Live shared map, not a copy.
     */
    public static Map<Integer, Industry> getIndustryMap() {
        return industryMap;
    }

    /**
     * Map order, so indexes do not line up with getIndustryList.
     */
    public static List<String> getIndustryNameList() {
        List<String> industryNameList = new ArrayList<String>();
        for (Industry industry : industryMap.values()) {
            industryNameList.add(industry.getName());
        }
        return industryNameList;
    }

    public static Industry getIndustry(int id) {
        // Null when the id is absent from the map.
        return industryMap.get(id);
    }

    /**
     * Fetch working times list from web and update local map.
     */
    private void fetchWorkingTimes(final boolean refreshFromApi) {
        // Stored list or fetch, chosen by the flag as in the other fetches.
        Observable<List<WorkingTime>> workingTimeObservable = refreshFromApi
                ? WorkingTimeDataLayer.getInstance().fetchAndGetList() : WorkingTimeDataLayer.getInstance().getList();
        workingTimeObservable.subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<WorkingTime>>() {
                    @Override
                    public void call(List<WorkingTime> workingTimes) {
                        if (!refreshFromApi) {
                            WorkingTimeDataLayer.getInstance().stopContentObserver();
                        }
                        for (WorkingTime workingTime : workingTimes) {
                            workingTimeMap.put(workingTime.getId(), workingTime);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Retries immediately with the same flag on any error.
                        fetchWorkingTimes(refreshFromApi);
                    }
                });
    }

    public static List<WorkingTime> getWorkingTimeList() {
        // Sorted copy, ordered by WorkingTime's compareTo.
        List<WorkingTime> workingTimeList = new ArrayList<WorkingTime>(workingTimeMap.values());
        Collections.sort(workingTimeList);
        return workingTimeList;
    }

    /**
     * Live shared map, not a copy.
     */
    public static Map<Integer, WorkingTime> getWorkingTimeMap() {
        return workingTimeMap;
    }

    /**
     * Map order, so indexes do not line up with getWorkingTimeList.
     */
    public static List<String> getWorkingTimeNameList() {
        List<String> workingTimeNameList = new ArrayList<String>();
        for (WorkingTime workingTime : workingTimeMap.values()) {
            workingTimeNameList.add(workingTime.getName());
        }
        return workingTimeNameList;
    }

    public static WorkingTime getWorkingTime(int id) {
        // Null when the id is absent from the map.
        return workingTimeMap.get(id);
    }

    /**
     * Fetch languages from web and update local map.
     */
    private void fetchLanguages(final boolean refreshFromApi) {
        Observable<List<Language>> languagesObservable;
        if (refreshFromApi) {
            languagesObservable = LanguageDataLayer.getInstance().fetchAndGetList();
        } else {
            languagesObservable = LanguageDataLayer.getInstance().getList();
        }
        // Same pattern as fetchContractTypes, except for the error handler below.
        languagesObservable.subscribeOn(Schedulers.io()).subscribe(new Action1<List<Language>>() {
            @Override
            public void call(List<Language> languages) {
                if (!refreshFromApi) {
                    LanguageDataLayer.getInstance().stopContentObserver();
                }
                for (Language language : languages) {
                    languageMap.put(language.getId(), language);
                }
            }
        }, new Action1<Throwable>() {
            // The handler is empty: an error ends this subscription with no retry, and languageMap
            // keeps whatever it held before.
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    public static List<Language> getLanguageList() {
        // Unsorted copy in map order.
        return new ArrayList<Language>(languageMap.values());
    }

    public static List<String> getLanguageNameList() {
        List<String> languageNameList = new ArrayList<String>();
        for (Language language : languageMap.values()) {
            languageNameList.add(language.getName());
        }
        return languageNameList;
    }

    /**
     * Fetch language levels from web and update local map.
     */
    private void fetchLanguageLevels(final boolean refreshFromApi) {
        // Always takes the data layer's fetchAndGetList; the flag only gates the
        // stopContentObserver call.
        Observable<List<LanguageLevel>> languageLevelsObservable = LanguageLevelDataLayer.getInstance().fetchAndGetList();
        languageLevelsObservable.subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<LanguageLevel>>() {
                    @Override
                    public void call(List<LanguageLevel> languageLevels) {
                        if (!refreshFromApi) {
                            LanguageLevelDataLayer.getInstance().stopContentObserver();
                        }
                        for (LanguageLevel languageLevel : languageLevels) {
                            languageLevelMap.put(languageLevel.getId(), languageLevel);
                        }
                    }
                }, new Action1<Throwable>() {
                    // The handler is empty: an error ends the subscription with no retry, and
                    // languageLevelMap keeps its previous entries.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Unsorted copy in map order.
     */
    public static List<LanguageLevel> getLanguageLevelList() {
        return new ArrayList<LanguageLevel>(languageLevelMap.values());
    }

    public static List<String> getLanguageLevelNameList() {
        // Names in map order, one for each level currently loaded; the list is empty before any
        // fetch delivers.
        List<String> languageLevelNameList = new ArrayList<String>();
        for (LanguageLevel languageLevel : languageLevelMap.values()) {
            languageLevelNameList.add(languageLevel.getName());
        }
        return languageLevelNameList;
    }
}

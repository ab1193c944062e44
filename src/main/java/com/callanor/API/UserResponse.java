/*
 * Describes the JSON of a user response for Gson: a status code and message around a data object
 * holding one user, whose role, account, profile and address are nested objects of their own. Each
 * field pairs @SerializedName, which names its JSON key, with @Expose, which only has effect when
 * the Gson instance is built to exclude fields without it. Objects are filled by Gson and read
 * through getters; there are no setters, so the values stay as the server sent them. Primitive int
 * fields read 0 when their key is absent, unlike the boxed fields, which read null.
 */
package com.callanor.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user returned by login, OTP verification and the user-details call. Values are raw: a
 * missing role, account, profile, address or enabled flag is null.
 */
public class UserResponse {

    /**
     * Status code carried in the body, separate from the HTTP status of the call; 0 when the key
     * is missing because the field is a primitive int.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * The user itself; null when the body has no data key, so callers check it before reading the
     * nested objects.
     */
    @SerializedName("data")
    @Expose
    private User data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public User getData() {
        return data;
    }

    /**
     * Non-static inner class: in Java code outside Gson an instance can only be made through an
     * enclosing UserResponse, and the same holds for the classes nested in it.
     */
    public class User {
        @SerializedName("userId")
        @Expose
        private int userId;
        @SerializedName("firstName")
        @Expose
        private String firstName;
        @SerializedName("lastName")
        @Expose
        private String lastName;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("token")
        @Expose
        private String token;
        /**
         * Boxed Boolean, so unboxing it directly, as in an if condition, throws
         * NullPointerException when the key was absent.
         */
        @SerializedName("enabled")
        @Expose
        private Boolean enabled;
        @SerializedName("role")
        @Expose
        private Role role;
        @SerializedName("account")
        @Expose
        private Account account;
        @SerializedName("profile")
        @Expose
        private Profile profile;
        @SerializedName("address")
        @Expose
        private Address address;

        public int getUserId() {
            return userId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public String getToken() {
            return token;
        }

        public Boolean getEnabled() {
            return enabled;
        }

        public Role getRole() {
            return role;
        }

        public Account getAccount() {
            return account;
        }

        public Profile getProfile() {
            return profile;
        }

        public Address getAddress() {
            return address;
        }

        /**
         * Role name, "Driver" for app users.
         */
        public class Role {
            @SerializedName("name")
            @Expose
            private String name;

            public String getName() {
                return name;
            }
        }

        public class Account {
            @SerializedName("id")
            @Expose
            private int id;
            /**
             * Boxed, so a missing balance reads null rather than 0.0; arithmetic on it unboxes and
             * then throws NullPointerException.
             */
            @SerializedName("accountBalance")
            @Expose
            private Double accountBalance;
            @SerializedName("currencyCode")
            @Expose
            private String currencyCode;
            @SerializedName("currencySymbol")
            @Expose
            private String currencySymbol;

            public int getId() {
                return id;
            }

            public Double getAccountBalance() {
                return accountBalance;
            }

            public String getCurrencyCode() {
                return currencyCode;
            }

            public String getCurrencySymbol() {
                return currencySymbol;
            }
        }

        /**
         * status is "ACTIVE" once the email is verified.
         */
        public class Profile {
            @SerializedName("status")
            @Expose
            private String status;
            @SerializedName("language")
            @Expose
            private String language;
            /**
             * Integer rather than int, so an absent country reads null instead of a valid-looking
             * 0.
             */
            @SerializedName("countryId")
            @Expose
            private Integer countryId;
            @SerializedName("countryCode")
            @Expose
            private String countryCode;
            @SerializedName("countryName")
            @Expose
            private String countryName;
            @SerializedName("zipCode")
            @Expose
            private String zipCode;

            public String getStatus() {
                return status;
            }

            public String getLanguage() {
                return language;
            }

            public Integer getCountryId() {
                return countryId;
            }

            public String getCountryCode() {
                return countryCode;
            }

            public String getCountryName() {
                return countryName;
            }

            public String getZipCode() {
                return zipCode;
            }
        }

        /**
         * Shadows Class.Address only inside this file.
         */
        public class Address {
            /**
             * Primitive, so an address without this key reads 0.
             */
            @SerializedName("addressId")
            @Expose
            private int addressId;
            @SerializedName("addressLine1")
            @Expose
            private String addressLine1;
            @SerializedName("addressLine2")
            @Expose
            private String addressLine2;
            @SerializedName("city")
            @Expose
            private String city;
            @SerializedName("state")
            @Expose
            private String state;
            @SerializedName("country")
            @Expose
            private String country;
            /**
             * Kept apart from Profile.zipCode and Profile.countryCode; the two objects can carry
             * different values.
             */
            @SerializedName("zipCode")
            @Expose
            private String zipCode;
            @SerializedName("countryCode")
            @Expose
            private String countryCode;
            /**
             * Read from the key phone, whereas Class.Address holds the number in a field named
             * mobile, so a copy between the two types has to map one name to the other.
             */
            @SerializedName("phone")
            @Expose
            private String phone;

            public int getAddressId() {
                return addressId;
            }

            public String getAddressLine1() {
                return addressLine1;
            }

            public String getAddressLine2() {
                return addressLine2;
            }

            public String getCity() {
                return city;
            }

            public String getState() {
                return state;
            }

            public String getCountry() {
                return country;
            }

            public String getZipCode() {
                return zipCode;
            }

            public String getCountryCode() {
                return countryCode;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
